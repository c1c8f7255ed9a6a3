/*
 * Shows a full-screen verification-code prompt. The caller supplies the captcha image as a stream,
 * reads the typed code and toggles a progress bar, and chained show*Button calls can swap in its
 * own button handlers. By default only the OK button is visible, and both buttons run
 * dismissAndRecycle, which recycles the decoded bitmap before closing. showIfNotFinished won't
 * show the dialog over a finishing Activity or a second time while it is on screen. releaseContext
 * drops the stored context, after which that Activity check can no longer run.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

import java.io.InputStream;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener {

    private Context context=null;
    private ImageView verifyImage=null;
    private EditText codeInput=null;
    private TextView okButton=null;
    private TextView cancelButton=null;
    private ProgressBar progressBar;

    /**
     * Holds the last decoded captcha so dismissAndRecycle can recycle it.
     */
    private Bitmap bitmap=null;

    public VerifyCodeDialog(Context context) {
        this(context, R.style.verify_dialog_style);
    }

    public VerifyCodeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_verify_code_layout);
        verifyImage = (ImageView) findViewById(R.id.iv_verify);
        codeInput = (EditText) findViewById(R.id.et_verify);
        okButton = (TextView) findViewById(R.id.tv_alert_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_alert_cancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public VerifyCodeDialog setVerifyImage(InputStream is) {
        // decodeStream returns null for data it cannot decode, which clears the image. The stream
        // is left open for the caller.
        bitmap = BitmapFactory.decodeStream(is);
        verifyImage.setImageBitmap(bitmap);
        return this;
    }

    public VerifyCodeDialog showOkButton(View.OnClickListener listener) {
        okButton.setVisibility(View.VISIBLE);
        // A null listener keeps the default handler, which dismisses and recycles.
        if (listener != null) {
            okButton.setOnClickListener(listener);
        }
        return this;
    }

    public VerifyCodeDialog showImageButton(View.OnClickListener listener) {
        verifyImage.setVisibility(View.VISIBLE);
        if (listener != null) {
            verifyImage.setOnClickListener(listener);
        }
        return this;
    }

    public VerifyCodeDialog showCancelButton(View.OnClickListener listener) {
        cancelButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
        return this;
    }

    public boolean showIfNotFinished(boolean checkActivity) {
        if (checkActivity) {
            // The check casts context to Activity, so it needs an Activity context that
            // releaseContext has not cleared.
            if (((Activity)context).isFinishing()) {
                return false;
            }
        }
        // Returns false when the dialog is already visible; it returns true only when this call
        // showed the dialog.
        if (isShowing()) {
            return false;
        }
        show();
        return true;
    }

    public boolean dismissAndRecycle() {
        if (isShowing()) {
            try {
                // The bitmap is recycled before dismiss. When the dialog is not showing, nothing
                // is recycled and false is returned.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                dismiss();
            } catch (Exception e) {
            }
            // Returns true even if recycle or dismiss threw, because the exception is caught.
            return true;
        }
        return false;
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public String getInputCode() {
        // Returns an empty string, never null, when there is no field or no text.
        return codeInput != null && codeInput.getText() != null ? codeInput.getText().toString() : "";
    }

    public void clearInput() {
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_alert_ok:
                dismissAndRecycle();
                break;
            case R.id.tv_alert_cancel:
                dismissAndRecycle();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void releaseContext() {
        context = null;
    }
}
