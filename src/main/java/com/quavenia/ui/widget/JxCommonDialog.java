/*
 * Wraps a confirmation dialog with ok, cancel and leave buttons that report back through listener
 * interfaces. show() closes any earlier dialog, inflates one of two layouts and looks up the
 * title, cancel, ok and leave views. Because the views are looked up there, the text and
 * visibility setters only take effect after show(), and the next show() resets them to the layout
 * defaults. A click first dismisses the dialog and then calls onCancel, onOk or onLeave according
 * to the view id; with no listener set, the click only closes the dialog.
 */
package com.quavenia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quavenia.ui.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class JxCommonDialog implements View.OnClickListener{
    private Context context;
    private TextView leaveView;
    private Dialog dialog = null;
    private TextView cancelView;
    private TextView okView;
    private TextView titleView;
    /**
     * Receives both ok and cancel clicks; the leave button uses leaveListener instead.
     */
    private onDialogListener dialogListener;
    private onDialogLeaveListener leaveListener;

    public void setDialogListener(onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public JxCommonDialog(Context context) {
        this.context = context;
    }

    public void setCancelText(String cancelText){
        // Null or empty text is ignored, which leaves the layout's default text in place.
        if(TextUtils.isEmpty(cancelText))
            return;
        // Null until show() has run, so calls made before show() are dropped silently.
        if(cancelView != null)
            cancelView.setText(cancelText);
    }

    public void setLeaveText(String text){
        if(TextUtils.isEmpty(text))
            return;
        if(leaveView != null)
            leaveView.post(() -> {
                leaveView.setVisibility(View.VISIBLE);
                leaveView.setText(text);
            });
    }

    public void setOkText(String okText){
        if(TextUtils.isEmpty(okText))
            return;
        if(okView != null)
            okView.setText(okText);
    }

    public void setTitle(String title){
        if(TextUtils.isEmpty(title))
            return;
        if(titleView != null)
            titleView.post(() -> titleView.setText(title));
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismissal runs before the listener, so a listener that calls show() again gets a fresh
        // dialog that this click does not close.
        dismiss();
        if(v.getId() == R.id.tv_dl_cancel){
            if(dialogListener != null) dialogListener.onCancel(v);
        }else if(v.getId() == R.id.tv_dl_ok){
            if(dialogListener != null) dialogListener.onOk(v);
        }else if(v.getId() == R.id.tv_dl_leave) {
            if (leaveListener != null) {
                leaveListener.onLeave(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setLeaveListener(onDialogLeaveListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    /**
     * show dialog
     */
    public void show(boolean shortTime){
        // Closes any dialog left from a previous show() so only one is on screen, then replaces
        // the held dialog object.
        dismiss();
        dialog = new Dialog(context, R.style.JxCommotDialogTheme);
        // shortTime picks jx_dialog_common_sl and otherwise jx_dialog_common; both layouts need
        // all four ids, because each view gets a listener without a null check.
        View contentView = shortTime ? View.inflate(context, R.layout.jx_dialog_common_sl, null) : View.inflate(context, R.layout.jx_dialog_common, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelView = (TextView) dialog.findViewById(R.id.tv_dl_cancel);
        okView = (TextView)dialog.findViewById(R.id.tv_dl_ok);
        titleView = (TextView)dialog.findViewById(R.id.tv_dl_title);
        leaveView = (TextView) dialog.findViewById(R.id.tv_dl_leave);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        leaveView.setOnClickListener(this);
        dialog.show();

    }

    /**
     * Answers from the held dialog only, without consulting the context argument. Returns null if
     * show() was never called or the dialog has been dismissed.
     */
    public Dialog getShowingDialog(Context context){
        if(dialog != null && dialog.isShowing())
            return dialog;
        else
            return null;
    }

    public interface onDialogListener{
        void onOk(View v);
        void onCancel(View v);
    }

    /**
     * Takes a View visibility constant such as View.GONE; it has no effect before show().
     */
    public void setCancelVisibility(int visible){
        if(cancelView != null)
            cancelView.setVisibility(visible);
    }

    public void dismiss(){
        if(dialog != null)
            dialog.dismiss();
    }

    public interface onDialogLeaveListener{
        void onLeave(View v);
    }

}
