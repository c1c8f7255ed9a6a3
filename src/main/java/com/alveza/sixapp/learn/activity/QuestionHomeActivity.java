/*
 * Shows the question home screen without a toolbar. On first creation it adds a
 * QuestionListContainerFragment that receives the intent's extras as its arguments. When
 * fl_container already holds a fragment after recreation, nothing is added, and the restored
 * fragment keeps the arguments it already had.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.QuestionListContainerFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 答疑首页
 */
public class QuestionHomeActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.question_name);
        setToolbarVisible(false);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QuestionListContainerFragment homeFragment = new QuestionListContainerFragment();
        homeFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_container, homeFragment);
        transaction.commitAllowingStateLoss();
    }
}
