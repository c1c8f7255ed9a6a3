/*
 * Puts ChoiceFilterFragment into fl_container under the filter title, with a cancel button on the
 * right. Cancel runs the base right action, then finishes without setting a result here.
 */
package com.alveza.sixapp.product;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class ChoiceFilterActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.title_filter);
    }

    @Override
    protected void initial() {
        setRightButtonText(R.string.cancel);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_container, new ChoiceFilterFragment());
        // Unlike commit, this does not throw if the activity state is already saved, but the add
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void rightAction() {
        super.rightAction();

        finish();
    }



}
