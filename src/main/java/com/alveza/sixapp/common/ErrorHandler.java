/*
 * Shows a single-button tips dialog with the out-of-login text, built with cancelling and the back
 * key turned off. Pressing the button opens LoginByWXActivity with loseToken set to true. A null
 * context does nothing.
 */
package com.alveza.sixapp.common;

import android.content.Context;
import android.content.Intent;

import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;
import com.alveza.sixapp.ui.dialog.TipsDialog;

/**
 * 异常处理
 */

public class ErrorHandler {

    public static void showOutOfLoginDialog(Context context){
        if(context != null){
            new TipsDialog.Builder(context).setCancelable(false)
                    .setBackKeyEnabled(false)
                    .setType(1)
                    .setContentFromRes(R.string.out_of_login)
                    .setSingleTextFromRes(R.string.ok)
                    .setListener((TipsDialog.SingleListener) () -> {
                        Intent intent1 = new Intent(context, LoginByWXActivity.class);
                        intent1.putExtra("loseToken", true);
                        // NEW_TASK is needed because the context may not be an Activity, and
                        // starting an activity from a non-Activity context requires it.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        // Called after startActivity, so the login launch is already requested
                        // before AppManager is asked to finish activities.
                        AppManager.getInstance().finishAllActivitiesExcept(null);
                    }).build().show();
        }
    }


}
