/*
 * Shows user feedback: short or custom-length toasts from text or string resources, a login dialog
 * that opens StartActivity, and loading indicators delegated to LoadingDialog. Each toast helper
 * builds the Toast itself and hands it to VdsAgent.showToast instead of calling show() directly.
 */
package com.alveza.sixapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.sixapp.ui.dialog.LoadingDialog;

public class ToastUtils {
    public static void showToast(Context ctx, CharSequence text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        if (!(toast instanceof Toast)) {
            toast.show();
            return;
        }
        VdsAgent.showToast(toast);
    }

    public static void showCenteredToast(Context ctx, CharSequence text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        // Gravity CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (!(toast instanceof Toast)) {
            toast.show();
            return;
        }
        VdsAgent.showToast(toast);
    }

    public static void showCenteredToastRes(Context ctx, int resId) {
        // resId must name a string resource; getText keeps any styling in it.
        showCenteredToast(ctx, ctx.getResources().getText(resId));
    }


    public static void showToastRes(Context ctx, int resId) {
        showToast(ctx, ctx.getResources().getText(resId));
    }

    public static void showToastWithDuration(Context context, CharSequence text, int time) {
        // time is used as the Toast duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG, not milliseconds.
        Toast toast = Toast.makeText(context, text, time);
        toast.setText(text);
        if (!(toast instanceof Toast)) {
            toast.show();
            return;
        }
        VdsAgent.showToast(toast);
    }

    /**
     * 登录提示框
     */
    public static boolean showLoginPrompt(final Context context) {
        // The context must be able to host a window, such as an Activity; the dialog has only a
        // positive button, and the method returns true whatever the user does.
        new AlertDialog.Builder(context).setTitle("提醒").setMessage(
                "您没有登录,请登录后再操作").setPositiveButton("马上登录",
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        Intent intent = new Intent();
                        intent.setClass(context, StartActivity.class);
                        context.startActivity(intent);
                    }
                }).show();
        return true;
    }

    public static void showDefaultLoading(Context context) {
        ToastUtils.showLoadingDialog(context, "");
    }

    public static void showLoadingDialog(Context context, String str) {
        LoadingDialog.showLoading(context, str);
    }

    public static void showLoadingMessage(Context context, String msg){
        LoadingDialog.showLoadingMessage(context,msg);
    }


    public static void hideLoadingDialog() {
        LoadingDialog.hideLoading();
    }


}
