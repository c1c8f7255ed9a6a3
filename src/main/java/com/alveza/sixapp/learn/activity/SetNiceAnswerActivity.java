/*
 * Hosts SetNiceAnswerFragment in one container, passing the intent extras as its arguments and
 * keeping a reference whether the fragment is restored or new. That reference lets back presses be
 * intercepted: while the fragment is in its confirm step, back returns to the selection instead of
 * closing the screen.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.SetNiceAnswerFragment;
import com.alveza.sixapp.ui.extend.CommonActivity;

public class SetNiceAnswerActivity extends CommonActivity {

    private SetNiceAnswerFragment niceAnswerFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast assumes fl_container only ever holds this fragment type, which holds as long as
        // this class is the only one adding to it.
        niceAnswerFragment = (SetNiceAnswerFragment) fragmentManager.findFragmentById(R.id.fl_container);
        if (niceAnswerFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        niceAnswerFragment = new SetNiceAnswerFragment();
        niceAnswerFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_container, niceAnswerFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A null reference or a fragment outside the confirm step falls through to the normal back
        // behaviour.
        if(niceAnswerFragment != null && niceAnswerFragment.inConfirmStep){
            niceAnswerFragment.backToSelection();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(niceAnswerFragment != null)
            niceAnswerFragment = null;
        super.onDestroy();
    }
}
