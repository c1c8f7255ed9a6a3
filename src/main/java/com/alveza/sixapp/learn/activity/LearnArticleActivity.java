/*
 * Shows the article list fragment under a toolbar titled from R.string.tag_question_nice, adding
 * the fragment only when the container is empty so recreation does not stack a second copy.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.LearnArticleListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class LearnArticleActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.tag_question_nice);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LearnArticleListFragment fragment = new LearnArticleListFragment();
        // The launching intent's extras become the fragment's arguments, so whatever the caller
        // put in the intent reaches the list.
        fragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }



}
