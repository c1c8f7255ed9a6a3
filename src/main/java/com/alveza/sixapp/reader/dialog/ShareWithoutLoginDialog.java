/*
 * Shows a two-button prompt in a transparent-styled dialog. The constructor inflates the layout,
 * finds both buttons and registers the dialog itself as their click listener, in that order,
 * because the listeners go on views found during inflation. The next-time button posts a
 * CallShareDialogEvent on the default EventBus, the other button opens LoginActivity for a result,
 * and either click dismisses the dialog.
 */
package com.alveza.sixapp.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.CallShareDialogEvent;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public class ShareWithoutLoginDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View nextTimeButton;
    private View weimingpianButton;

    public ShareWithoutLoginDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        this.initViews();
        this.setButtonListeners();
    }

    private void setButtonListeners() {
        this.nextTimeButton.setOnClickListener(this);
        this.weimingpianButton.setOnClickListener(this);
    }

    private void initViews() {
        this.setContentView(R.layout.dialog_share_withoutlogin);

        this.nextTimeButton = this.findViewById(R.id.button_next_time);
        this.weimingpianButton = this.findViewById(R.id.button_get_weimingpian);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next_time:
                EventBus.getDefault().post(new CallShareDialogEvent());
                break;
            case R.id.button_get_weimingpian:
                // The context is cast to ArticleDetailActivity so the login result returns to that
                // activity with request code 200; any other context type throws ClassCastException
                // here.
                Intent intent = new Intent(this.context, LoginActivity.class);
                ((ArticleDetailActivity)this.context).startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
        // Runs for every click, including unknown ids, so any press closes the dialog before the
        // click is tracked.
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
