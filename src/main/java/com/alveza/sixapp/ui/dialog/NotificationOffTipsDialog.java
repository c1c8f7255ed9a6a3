/*
 * Shows a full-screen prompt saying notifications are off, with a close icon and a button that
 * opens the system notification settings. onCreate inflates the layout and wires both clicks to
 * dismissSafely. It also sends an exposure event and one analyAppClick report per button as soon
 * as the dialog is created. analyAppClick reports through traceAround, which relies on the
 * tracePointcut that the static block builds at class load. dismissSafely needs the context passed
 * to the constructor to be an Activity.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.SettingsCompat;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class NotificationOffTipsDialog extends Dialog {
    /**
     * Null until the static initializer runs initPointcut; analyAppClick passes it into each join
     * point.
     */
    private static JoinPoint.StaticPart tracePointcut = null;
    private Context context;
    private Button openButton;
    private ImageView closeView;

    public NotificationOffTipsDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        // A touch outside the content also closes the dialog.
        setCanceledOnTouchOutside(true);
    }

    private static void initPointcut() {
        Factory factory = new Factory("NotificationOffTipsDialog.java", NotificationOffTipsDialog.class);
        tracePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.NotificationOffTipsDialog", "android.content.Context:android.view.View:java.lang.String", "context:view:elementContent", "", "void"), 71);
    }

    /**
     * Sends a type 5 event with fixed event_type and $title values and $element_content taken from
     * the argument; the context and view parameters are marked for the tracing helper to read.
     */
    @SensorsTrace(paramsK = {"event_type", "$title"}, paramsV = {"按钮点击", "系统通知提醒弹窗"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "$element_content") String $element_content) {
        // Arguments are packed in declared order, so getArgs in traceAround lines up with the
        // parameter annotations.
        JoinPoint point = Factory.makeJP(tracePointcut, this, this, new Object[]{context, view, $element_content});
        traceAround(this, context, view, $element_content, point, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Reports the annotated click event, then runs the original method body
    private static final Object traceAround(NotificationOffTipsDialog parent, Context context, View view,
            String $element_content, JoinPoint point, SensorsTraceHelper helper, ProceedingJoinPoint proceedingPoint) {
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        // Reports only when the resolved method carries @SensorsTrace; any exception from trace is
        // dropped, so traceAfter still runs.
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingPoint.getTarget(), proceedingPoint.getArgs());
            } catch (Exception e) {
                // tracking failures are ignored
            }
        }
        traceAfter(parent, context, view, $element_content, proceedingPoint);
        return null;
    }

    // Original body of analyAppClick; it only exists to be traced
    private static final void traceAfter(NotificationOffTipsDialog parent, Context context, View view, String $element_content, JoinPoint point) {
    }

    static {
        initPointcut();
    }


    private void openNotificationSettings() {
        SettingsCompat.manageNotificationSettings(getContext());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_notification_off_tips);
        // getWindow can return null, so the full-screen size is applied only when a window exists.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        closeView = findViewById(R.id.iv_close);
        openButton = findViewById(R.id.btn_open);

        closeView.setOnClickListener(v -> {
            dismissSafely();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        openButton.setOnClickListener(v -> {
            // Opens the settings through SettingsCompat with the dialog's own context, then closes
            // the prompt.
            openNotificationSettings();
            dismissSafely();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Records that the prompt was shown; every other argument is passed as null.
        SensorAnalyUtils.analySensorExposure(false, null, null, null, null, null, "系统通知提醒弹窗", null);
        // Both button events are sent here, once per onCreate, with the labels 关闭 and 马上开启, not
        // from the click listeners.
        analyAppClick(getContext(), closeView, "关闭");
        analyAppClick(getContext(), openButton, "马上开启");
    }


    private void dismissSafely() {
        // Skips dismiss when the Activity is finishing or the dialog is already hidden; the cast
        // throws if context is not an Activity.
        if (!((Activity) context).isFinishing() && isShowing()) {
            dismiss();
        }
    }
}
