/*
 * Shows the user's question collection in a single container: it sets the layout and title, then
 * adds a MyCollectionListFragment only while fl_container is empty, so a fragment restored after
 * recreation is not added a second time; initial has nothing left to do.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.MyCollectionListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class QuestionCollectActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.question_collection);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MyCollectionListFragment questionListFragment = new MyCollectionListFragment();
        transaction.add(R.id.fl_container, questionListFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initial() {
    }
}
