/*
 * Keeps one loading dialog in a static field and lets callers show, update or close it through
 * static methods. The show methods first close the old dialog or reuse it, then build a new one if
 * needed and show it. Failures in show or dismiss are logged, not thrown. The field is cleared
 * whenever a dismiss runs or a show fails, so a later call starts afresh. The dialog shows a
 * spinner animation and a message, and the message is hidden when it is empty.
 */
package com.alveza.sixapp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseDialog;

public class LoadingDialog extends BaseDialog {
    /**
     * Shared by all static methods; at most one dialog is tracked here at a time, and a new show
     * method replaces it.
     */
    private static LoadingDialog instance;
    private TextView messageView;
    private ImageView loadingImage;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.loadingDialog);
        this.message = message;
    }

    public static void dismissLoading() {
        safeDismiss();
    }

    public static void hideLoading() {
        safeDismiss();
    }

    /**
     * Shows the loading dialog with this message, or puts the message on the one already shown.
     */
    public static LoadingDialog showLoadingMessage(final Context context, String message) {
        return updateOrShowLoading(context, message);
    }

    /**
     * Null means nothing to do; a dialog that is not showing is not dismissed; either way the
     * field ends null, even if dismiss threw.
     */
    private static void safeDismiss() {
        if (instance == null) {
            return;
        }

        try {
            if (instance.isShowing()) {
                instance.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("LoadingDialog", "safeCloseDialog Exception " + e.getMessage());
        }

        instance = null;
    }

    /**
     * Errors from show are logged, not thrown, and the instance is cleared.
     */
    private static void safeShow() {
        if (instance == null) {
            return;
        }
        try {
            instance.show();
        } catch (Exception e) {
            LogUtil.e("LoadingDialog", "safeShow Exception " + e.getMessage());
            instance = null;
        }

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_loading);
    }

    @Override
    protected void updateContent() {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void setupWindow() {
        setCancelable(false);
        // The attributes object is changed in place, so the gravity needs no setAttributes call
        // afterwards.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void findViews() {
        messageView = (TextView) findViewById(R.id.loadingTextView);
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
    }

    /**
     * The dialog is not cancelable, so the super call does not cancel it; dismissLoading then
     * closes whatever dialog the static field holds and clears it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissLoading();
    }

    /**
     * Needs messageView to have been found already.
     */
    protected void setMessage(String message) {
        this.message = message;
        this.messageView.setText(message);
        this.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static LoadingDialog showLoading(final Context context, String message) {
        safeDismiss();
        LoadingDialog dialog = new LoadingDialog(context, message);
        instance = dialog;
        instance.setCancelable(false);
        safeShow();
        // The dialog is returned even when show failed and the instance was cleared, as callers
        // go on to set it up.
        return dialog;
    }

    public static LoadingDialog updateOrShowLoading(final Context context, String message) {

        // With a dialog already tracked, only its text changes, and it is shown again if it was
        // hidden; the context argument is then not used.
        if (instance != null) {
            instance.setMessage(message);

            if (!instance.isShowing()) {
                safeShow();
            }
        } else {
            instance = new LoadingDialog(context, message);
            safeShow();
        }
        // May be null when the show failed, since safeShow then clears the field.
        return instance;
    }

    public static LoadingDialog showUncancelableLoading(final Context context, String message) {
        safeDismiss();
        instance = new LoadingDialog(context, message);
        instance.setCancelable(false);
        // Returning true consumes every key, the back key among them, before onBackPressed runs,
        // so the user cannot close this dialog; only dismissLoading or hideLoading closes it.
        instance.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        safeShow();
        return instance;
    }
}
