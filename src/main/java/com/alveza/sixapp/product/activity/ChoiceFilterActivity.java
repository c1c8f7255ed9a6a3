/*
 * Shows a toolbar screen whose container holds a ChoiceFilterFragment, with a right-hand cancel
 * button that closes it.
 */
package com.alveza.sixapp.product.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.product.fragment.ChoiceFilterFragment;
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
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, new ChoiceFilterFragment());
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of not restoring it.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        finish();
    }
}
