/*
 * Shows a three-button sheet pinned to the bottom of the screen, labelled by default for camera,
 * album and cancel. Construction inflates the layout, finds the buttons and routes their clicks
 * back to this dialog, which calls the matching onActionListener callback and then dismisses. The
 * back key also reaches onBottomClick, and touches outside the sheet do not cancel it.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class SelectDialog extends Dialog implements View.OnClickListener {

    private Button topButton, middleButton;
    protected Button bottomButton;
    /**
     * Optional: every callback site checks it for null, so a dialog with no listener still
     * dismisses on click.
     */
    private onActionListener actionListener;

    public SelectDialog(Context context) {
        super(context, R.style.dialogButtom);
        init(context);
    }

    protected SelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Order matters here. The content view must be set before bindViews can find the buttons, and
     * the buttons must exist before listeners are attached. The window is then stretched to full
     * width and wrap-content height at the bottom.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_select_photo);
        bindViews();
        bindClickListeners();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void bindViews() {
        topButton = findViewById(R.id.btn_top);
        middleButton = findViewById(R.id.btn_middle);
        bottomButton = findViewById(R.id.btn_bottom);
        // These are only default labels; callers replace them afterwards through either
        // setButtonTexts overload.
        setButtonTexts(R.string.pick_photo_camera, R.string.pick_photo_album, R.string.cancel);
    }

    public void setActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        switch (view.getId()) {
            case R.id.btn_top:
                if (actionListener != null) {
                    actionListener.onTopClick();
                }
                dismiss();
                break;
            case R.id.btn_middle:
                if (actionListener != null) {
                    actionListener.onMiddleClick();
                }
                dismiss();
                break;
            case R.id.btn_bottom:
                if (actionListener != null) {
                    actionListener.onBottomClick();
                }
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every click, including ids that fall to the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface onActionListener {
        void onTopClick();

        void onMiddleClick();

        void onBottomClick();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside touches are blocked here; the back key still goes through onKeyDown.
        setCanceledOnTouchOutside(false);
    }

    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (actionListener != null) {
                // 返回键等同于点击取消
                actionListener.onBottomClick();
            }
        }
        // After the listener is notified, the key still goes to Dialog's own handling, so the
        // normal back behaviour applies.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes string resource ids. The buttons must already be bound, which init does during
     * construction.
     */
    public void setButtonTexts(int topText, int middleText, int bottomText) {
        topButton.setText(topText);
        middleButton.setText(middleText);
        bottomButton.setText(bottomText);
    }

    public void setButtonTexts(String topText, String middleText, String bottomText) {
        topButton.setText(topText);
        middleButton.setText(middleText);
        bottomButton.setText(bottomText);
    }

    private void bindClickListeners() {
        topButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }
}
