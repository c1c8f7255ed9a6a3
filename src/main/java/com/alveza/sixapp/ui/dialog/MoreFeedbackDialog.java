/*
 * Shows a WeChat contact number in a dialog and lets the user copy it, or copy it and jump to
 * WeChat. The owner calls showWxGroup, which stores the number, fills the text view and shows the
 * dialog; onClick then reads that stored number for both copy actions. The copy and go buttons
 * also report a button_click event through onButtonClick. That report runs in traceAround, which
 * uses the static join-point description built once when the class loads and then calls the empty
 * body in traceAfter.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.util.WeChatUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MoreFeedbackDialog extends Dialog implements View.OnClickListener {
    private TextView wxGroupTextView;
    private Context context;


    private String wxGroupNumber;

    /**
     * Stays null until the static block runs initPointcut; onButtonClick passes it into every join
     * point it builds.
     */
    private static JoinPoint.StaticPart tracePointcut = null;

    static {
        initPointcut();
    }

    private static void initPointcut() {
        Factory factory = new Factory("MoreFeedbackDialog.java", MoreFeedbackDialog.class);
        // The signature text must name onButtonClick, this class, a single String parameter and a
        // void return, because traceAround resolves the Method from it to check for @SensorsTrace.
        tracePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onButtonClick", "com.alveza.sixapp.ui.dialog.MoreFeedbackDialog", "java.lang.String", "objectName", "", "void"), 82);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        // Clicks on any other id skip every case but still reach the auto-track call below.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_wx_group_copy:
                // Copies whatever showWxGroup last stored, so the value depends on the dialog
                // having been opened through that method.
                copyToClipboard(wxGroupNumber);
                onButtonClick("复制");
                break;
            case R.id.btn_goto_wx:
                // Copies first, so the number is already on the clipboard when WeChat opens.
                copyToClipboard(wxGroupNumber);
                WeChatUtils.openWeChat(context);
                onButtonClick("去添加微信");
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Delegates to the themed constructor for the dialog style, then keeps the context for the
     * clipboard, toast and WeChat calls; the layout must be set before initViews, since
     * findViewById searches it.
     */
    public MoreFeedbackDialog(@NonNull Context context) {
        this(context, R.style.dialog_more_feedback);
        this.context = context;
        setContentView(R.layout.dialog_more_feedback);
        initViews();


    }

    private void initViews() {
        wxGroupTextView = findViewById(R.id.tv_wx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_wx_group_copy).setOnClickListener(this);
        findViewById(R.id.btn_goto_wx).setOnClickListener(this);
    }

    public MoreFeedbackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The "CourseIntroduction" label is only the clip's description; the copied text is the
     * argument. A toast confirms the copy every time.
     */
    private void copyToClipboard(String text){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("CourseIntroduction" , text));

        ToastUtils.toastMessageMiddle(context, "微信号已复制");
    }


    /**
     * Null or empty input returns without showing, and any earlier number stays stored. Example:
     * showWxGroup("abc") stores "abc", formats it into more_feedback_wx_group and shows the
     * dialog.
     */
    public void showWxGroup(String wxGroup){
        if (StringUtils.isEmpty(wxGroup)) {
            return;
        }

        wxGroupNumber = wxGroup;

        wxGroupTextView.setText(String.format(context.getString(R.string.more_feedback_wx_group), wxGroup));

        show();
    }


    /**
     * Sends title 反馈 and position 反馈弹窗 as fixed values, with the argument as object_name; the body
     * only builds a join point from tracePointcut and hands it to traceAround.
     */
    @SensorsTrace(paramsK = {"title", "position"}, paramsV = {"反馈", "反馈弹窗"}, value = "button_click")
    private void onButtonClick(@SensorsTraceParam(value = "object_name") String objectName) {
        JoinPoint point = Factory.makeJP(tracePointcut, this, this, objectName);
        traceAround(this, objectName, point, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Reports the annotated click event, then runs the original method body
    private static final Object traceAround(MoreFeedbackDialog parent, String objectName, JoinPoint point,
            SensorsTraceHelper helper, ProceedingJoinPoint proceedingPoint) {
        // Resolves the Method from the static signature, so the annotation check sees
        // onButtonClick's @SensorsTrace.
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingPoint.getTarget(), proceedingPoint.getArgs());
            } catch (Exception e) {
                // tracking failures are ignored
            }
        }
        // Runs whether or not tracking succeeded, because the try drops any exception from trace.
        traceAfter(parent, objectName, proceedingPoint);
        // Returns null because the traced method returns void.
        return null;
    }

    // Original body of onButtonClick; it only exists to be traced
    private static final void traceAfter(MoreFeedbackDialog parent, String objectName, JoinPoint point) {
    }

}
