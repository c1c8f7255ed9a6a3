/*
 * Shows a fixed payment-success page. setupViews sets the layout, and initial sets the title and
 * listens on the done button, which closes the page.
 */
package com.alveza.sixapp.learn.activity;

import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * Shown after a rewarded question was paid for; its button closes the page.
 */
public class PaySuccessActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initial() {
        setTitle(R.string.pay_success);
        findViewById(R.id.tv_pay_success_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, then this page checks for its own button.
        super.onClick(v);
        if (v.getId() == R.id.tv_pay_success_done) {
            finish();
        }
    }
}
