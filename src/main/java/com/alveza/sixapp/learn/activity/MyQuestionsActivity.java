/*
 * Shows the user's question list by placing one MyQuestionListFragment into the container of a
 * shared layout.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.MyQuestionListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class MyQuestionsActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.my_question);
        // When the container already holds a fragment, for example one restored after recreation,
        // no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container,new MyQuestionListFragment());
        // Commits even if state was already saved, at the cost of the add possibly being lost.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
