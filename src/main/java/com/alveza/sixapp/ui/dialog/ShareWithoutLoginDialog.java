/*
 * A transparent dialog with two buttons. One posts a CallShareDialogEvent on the default EventBus.
 * The other opens LoginActivity for a result and records an analytics event. Either click
 * dismisses the dialog.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.event.CallShareDialogEvent;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.ReaderDetailActivity;

import de.greenrobot.event.EventBus;

/**
 * 描述：未登录分享弹窗
 */
public class ShareWithoutLoginDialog extends Dialog implements View.OnClickListener {

    private View nextTimeButton;
    private View getCardButton;

    private Context hostContext;

    public ShareWithoutLoginDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.hostContext = context;
        // Views must be looked up from the inflated layout before listeners are bound, so
        // initViews has to run first.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        nextTimeButton.setOnClickListener(this);
        getCardButton.setOnClickListener(this);
    }

    private void initViews() {
        setContentView(R.layout.dialog_share_withoutlogin);
        nextTimeButton = findViewById(R.id.button_next_time);
        getCardButton = findViewById(R.id.button_get_weimingpian);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.button_next_time:
                EventBus.getDefault().post(new CallShareDialogEvent());
                break;
            case R.id.button_get_weimingpian:
                Intent intent = new Intent(hostContext, LoginActivity.class);
                ((ReaderDetailActivity) hostContext).startActivityForResult(intent, 200);
                // Logs the "gologin" event with a fixed label.
                AnalyManager.getInstance().trackEventWithLabel(hostContext, "gologin", "\u5fae\u540d\u7247(dialog)");
                break;
        }
        // Runs for every click, including ids that match neither case.
        dismiss();
    }
}
