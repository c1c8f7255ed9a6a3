/*
 * Shows a full-screen dialog with one text field for entering a name. OK passes the trimmed text
 * to the confirm listener and then closes the dialog; cancel only closes it. setName can prefill
 * the field with the cursor at the end. show records one tracking event per button using objectId
 * and outerChannel, so set both before showing.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;

public class PosterCustomerEditDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText nameEdit;
    private TextView okView,cancelView;
    /**
     * Optional; when it is null, OK just closes the dialog.
     */
    private OnClickListener confirmListener;
    /**
     * Read only in show's tracking calls; it is 0 unless set before show.
     */
    private int objectId;
    private String outerChannel;
    /**
     * Receives the trimmed field text, which may be empty but is never null.
     */
    public interface OnClickListener {
        public void onTextConfirmed(String text);
    }
    // Empty on purpose: the @SensorsTrace aspect records the event from the annotated parameters.
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,@SensorsTraceView TextView view,
                               @SensorsTraceParam("event_type")String event_type,
                               @SensorsTraceParam("$title")String title,
                               @SensorsTraceParam("object_id")int objectId,
                               @SensorsTraceParam("object_type")String object_type,
                               @SensorsTraceParam("outer_channel")String outerChannel){
    }

    public PosterCustomerEditDialog(Context context) {
        this(context,R.style.TransparentDialog);
    }

    /**
     * Views are looked up right after setContentView, and the window is stretched to full screen
     * once the content is set.
     */
    public PosterCustomerEditDialog(Context context,int style) {
        super(context,style);
        this.context = context;
        setContentView(R.layout.dialog_poster_customer_edit_layout);
        nameEdit = (EditText) findViewById(R.id.et_name);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if(confirmListener != null) {
                    // Starts as an empty string, so the listener gets "" rather than null when the
                    // field has no text; trim turns "  ab " into "ab".
                    String nameStr = "";
                    if(nameEdit.getText() != null) {
                        nameStr = nameEdit.getText().toString().trim();
                    }
                    confirmListener.onTextConfirmed(nameStr);
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                this.dismissSafely();
                break;
            case R.id.tv_cancel:
                this.dismissSafely();
                break;
            default:
                break;
        }
        // Tracking runs for every click, including ids that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void setName(String name) {
        fillName(name);
    }

    /**
     * Moving the selection to name.length() puts the cursor after the text. This is skipped for
     * null or empty names, where there is nothing to move past.
     */
    private void fillName(String name) {
        if(nameEdit != null) {
            nameEdit.setText(name);
            if(StringUtils.isNotEmpty(name)) {
                nameEdit.setSelection(name.length());
            }
        }
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    @Override
    public void show() {
        // Both events read objectId and outerChannel at this moment, so values set after show are
        // not recorded.
        analyAppClick(this.context,cancelView,"按钮点击","生日贺卡海报详情页",objectId,"生日贺卡海报",this.outerChannel);
        analyAppClick(this.context,okView,"按钮点击","生日贺卡海报详情页",objectId,"生日贺卡海报",this.outerChannel);
        super.show();
    }

    public void setConfirmListener(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Hides the soft keyboard using the focused view's window token before dismissing, so the
     * keyboard does not stay up once the dialog closes. Any exception is swallowed.
     */
    public void dismissSafely() {
        try {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
            // Dismisses only a dialog that is currently showing.
            if(isShowing()) {
                dismiss();
            }
        } catch (Exception e) {}
    }
}
