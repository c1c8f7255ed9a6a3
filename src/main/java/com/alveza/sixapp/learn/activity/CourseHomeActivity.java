/*
 * Shows CourseHomeFragment in the container layout and passes the launching intent's extras
 * through as the fragment's arguments.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.CourseHomeFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class CourseHomeActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        // The title is set before the early return, so it is applied even when a fragment is
        // already present.
        setTitle(R.string.course_home_name);
        // A fragment already in the container, such as one restored by the fragment manager, is
        // kept, so the home fragment is not added twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new CourseHomeFragment();
        fragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
