/*
 * Shows a full-screen modal with a message, a progress bar on a 0–100 scale and a cancel button.
 * Callers chain the setters, show it with showSafely and push progress through setProgress. A
 * cancel from the button, or from the back key while it is enabled, dismisses the dialog and then
 * notifies the optional OnCancelListener. close and showToastAndDismiss dismiss without notifying
 * it. The backEnabled flag is checked in both onKeyDown and onBackPressed, so turning it off
 * blocks the back key on either path.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.MyProgress;

public class DownloadDialog extends Dialog {
    
    public interface OnCancelListener {
        void onCancel();
    }
    
    /**
     * Optional; while null, cancel only dismisses.
     */
    private DownloadDialog.OnCancelListener cancelCallback = null;
    private Context context;
    private TextView contentView;
    private TextView cancelView;
    private MyProgress progressBar;
    /**
     * Defaults to true; setting it false has no effect on the cancel button.
     */
    private boolean backEnabled = true;
    
    public DownloadDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_download_layout);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        progressBar = (MyProgress) findViewById(R.id.pb_progress);
        progressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_ddd));
        progressBar.setProgressColor(ContextCompat.getColor(context, R.color.green_4bcd1d));
        // The bar runs 0–100, so setProgress takes a percentage: 45 fills 45 of 100 units.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Calls the overridden cancel, so the button both dismisses and notifies
                // cancelCallback.
                DownloadDialog.this.cancel();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // The window fills the screen, and with touch-outside cancel off, only the button or the
        // back key can cancel it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
    }
    
    public DownloadDialog(Context context){
        this(context, R.style.TransparentDialog);
    }
    
    /**
     * Text that StringUtils.isNotEmpty rejects hides the view with GONE, so it takes no layout
     * space.
     */
    public DownloadDialog setContentText(String content) {
        contentView.setText(content);
        contentView.setVisibility(StringUtils.isNotEmpty(content) ? View.VISIBLE : View.GONE);
        return this;
    }
    
    public DownloadDialog setCancelCallback(DownloadDialog.OnCancelListener cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }
    
    public DownloadDialog setCancelText(String cancelText) {
        cancelView.setText(cancelText);
        return this;
    }

    public DownloadDialog setProgress(int progress) {
        progressBar.setProgress(progress);
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back press cancels only while back is enabled; see onKeyDown
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void cancel() {
        // Dismisses before the callback runs, so the listener sees the dialog already gone; the
        // listener is still called if the dialog was not showing.
        dismissIfShowing();
        if (null == cancelCallback) {
            return;
        }
        cancelCallback.onCancel();
    }

    /**
     * Unlike cancel, never invokes cancelCallback.
     */
    public void close() {
        dismissIfShowing();
    }
    
    /**
     * The isShowing guard skips dismiss on a dialog that is not on screen, so repeated calls do
     * nothing further.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showShareFailure() {
        showToastAndDismiss(R.string.share_fail);
    }
    
    /**
     * The toast uses the constructor's context, and the dialog is dismissed only if it is showing.
     */
    public void showToastAndDismiss(int msgId) {
        ToastUtils.toastMessage(context, msgId);
        dismissIfShowing();
    }

    /**
     * The context must be an Activity because it is cast here; show is skipped while that activity
     * is finishing or the dialog is already up.
     */
    public void showSafely() {
        if (!((Activity)context).isFinishing() && !isShowing()) {
            show();
        }
    }

    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key before Dialog's default handling; other keys, and
        // back while enabled, go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
