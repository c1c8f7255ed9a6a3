/*
 * Hosts a LecturerListFragment under a toolbar titled with R.string.all_lecturers. The fragment is
 * added only when the container is empty, so a recreated activity keeps its restored fragment.
 * onResume posts PlayPresenter's warning dialog event on every return.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.LecturerListFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class LecturerListActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.all_lecturers);
    }

    @Override
    protected void initial() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        LecturerListFragment fragment = new LecturerListFragment();
        ft.add(R.id.fl_container, fragment);
        // Commits even if the activity's state was already saved; the addition may then be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayPresenter.postWarningDialogEvent();
    }
}
