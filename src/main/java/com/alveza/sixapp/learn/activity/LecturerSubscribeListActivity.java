/*
 * Hosts the subscribed-lecturer list: setupViews sets a container layout and title, then initial
 * places a LecturerSubscribeListFragment into fl_container.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.LecturerSubscribeListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class LecturerSubscribeListActivity extends ToolBarCommonActivity {

    @Override protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.title_subscribe_lecturer);
    }

    @Override protected void initial() {
        // After recreation the fragment manager restores the existing fragment, so adding again
        // would stack a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, new LecturerSubscribeListFragment());
        ft.commitAllowingStateLoss();
    }
}
