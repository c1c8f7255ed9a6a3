/*
 * Hosts CourseCommentListFragment in the shared container layout under the course comment title,
 * and calls PlayPresenter.postWarningDialogEvent on every resume.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.CourseCommentListFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 课程的评论列表
 */

public class CourseCommentListActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.title_course_comment);
    }

    @Override
    protected void initial() {
        // The comment list fragment is added unless the container already holds one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CourseCommentListFragment();
        transaction.add(R.id.fl_container, fragment);
        // commitAllowingStateLoss does not throw if state was already saved; in that case the add
        // may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground.
        PlayPresenter.postWarningDialogEvent();
    }
}
