/*
 * Hosts the user's answer list fragment in the shared container layout, under the my-answers
 * title.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.MyAnswerListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class MyAnswersActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.my_answer);
        // A fragment already in the container means the screen was restored, so adding another
        // would duplicate the list.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_container, new MyAnswerListFragment());
        ft.commitAllowingStateLoss();
    }
}
