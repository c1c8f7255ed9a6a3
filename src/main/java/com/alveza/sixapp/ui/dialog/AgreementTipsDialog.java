/*
 * Shows a privacy-agreement prompt with a left and a right button whose clicks go to a
 * DoubleListener. onCreate formats the agreement text from string resources and turns the embedded
 * policy title into a link that opens the policy page through Router. It also records Sensors
 * analytics: an exposure when the dialog is created, and click tracking for both buttons and the
 * link. Each private analyAppClick overload builds an AspectJ join point from a static part
 * prepared in the class initializer. It passes that join point to its around method, which hands
 * it to SensorsTraceHelper when the method carries @SensorsTrace. Back is consumed and outside
 * touches do not cancel, so only the right button, the left button (with dismissOnLeftClick), or
 * the listener's own code can close it.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class AgreementTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Join-point descriptions for the two analyAppClick overloads. preClinit fills them once from
     * the static initializer, and they must be set before either overload runs.
     */
    private static JoinPoint.StaticPart contextClickPoint;
    private static JoinPoint.StaticPart paramClickPoint;
    /**
     * When false (the default), the left button only notifies the listener and leaves the dialog
     * open.
     */
    private boolean dismissOnLeftClick;
    private DoubleListener listener;
    private String title;

    public interface DoubleListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * The title stays null here, so the analytics events record a null $title.
     */
    public AgreementTipsDialog(Context context, DoubleListener listener) {
        this(context, null, listener);
    }

    /**
     * Describes each analyAppClick overload: its name, declaring class, parameter types and names,
     * and void return. Later calls build their join points from these descriptions.
     */
    private static void preClinit() {
        Factory factory = new Factory("AgreementTipsDialog.java", AgreementTipsDialog.class);
        contextClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.AgreementTipsDialog", "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String", "context:view:eventType:title:type", "", "void"), 141);
        paramClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.AgreementTipsDialog", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "eventType:title:type:elementContent", "", "void"), 149);
    }

    /**
     * This overload takes a context and a view and is traced with type 5. The parameter
     * annotations tell SensorsTraceHelper which arguments are the context, the view and the named
     * event properties. The body only wraps the arguments in a join point and passes it to
     * aroundAnalyAppClickWithView.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type) {
        JoinPoint joinPoint = Factory.makeJP(contextClickPoint, this, this, new Object[]{context, view, eventType, title, type});
        aroundAnalyAppClickWithView(this, context, view, eventType, title, type, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only btn_left and btn_right are handled. Any other id reaches only the tracking call at
        // the end.
        int id = v.getId();
        if (id != R.id.btn_left) {
            if (id == R.id.btn_right) {
                // The right button always dismisses before notifying the listener. The early
                // return for a null listener repeats the tracking call, so each path calls
                // trackViewOnClick exactly once.
                if (isShowing()) {
                    dismiss();
                }
                if (this.listener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                this.listener.onRightClick();
            }
        } else {
            // The left button dismisses only when setDismissOnLeftClick(true) was called. Either
            // way it then notifies the listener.
            if (this.dismissOnLeftClick && isShowing()) {
                dismiss();
            }
            if (this.listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            this.listener.onLeftClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SuppressLint({"StringFormatInvalid"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_tips);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView btnLeft = (TextView) findViewById(R.id.btn_left);
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // Together with onKeyDown consuming Back, this keeps the prompt open until a button or the
        // listener closes it.
        setCanceledOnTouchOutside(false);
        SpannableStringBuilder agreement = new SpannableStringBuilder();
        String appName = getContext().getString(R.string.app_name);
        String rawContent = getContext().getString(R.string.secret_agreement_content);
        String appendContent = "《" + appName + "法律说明与隐私政策》";
        // The format string receives the app name, the bracketed policy title, and the app name
        // again. Where the policy title lands in the result is where the link goes. Example: with
        // app name "X", appendContent is 12 characters; if it is found at index 10, the link
        // covers characters 10 to 22.
        String content = String.format(rawContent, appName, appendContent, appName);
        int infoPolicyIndex = content.indexOf(appendContent);
        agreement.append(content);
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                // Opens the policy page first, then reports an $AppClick event with the policy
                // title as $element_content.
                Router.forUrl(AgreementTipsDialog.this.getContext(), "http://app.example/events/html/m20200803Agreements/html/index.html").navigate();
                AgreementTipsDialog.this.analyAppClick("按钮点击", AgreementTipsDialog.this.title, "隐私协议弹窗", appendContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };
        // indexOf returns -1 when the formatted text does not contain the policy title, and then
        // no link is added. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
        // of the link is not part of it.
        if (infoPolicyIndex > 0) {
            agreement.setSpan(policySpan, infoPolicyIndex, infoPolicyIndex + appendContent.length(), 33);
        }
        // LinkMovementMethod sends taps on the ClickableSpan to its onClick. Without it, the link
        // would be drawn but would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(agreement);
        // Registers both buttons with the context-and-view trace before any click, using the title
        // set by the constructor. The dialog's exposure is then reported.
        analyAppClick(getContext(), btnLeft, "按钮点击", this.title, "隐私协议弹窗");
        analyAppClick(getContext(), btnRight, "按钮点击", this.title, "隐私协议弹窗");
        SensorAnalyUtils.analySensorExposure(false, null, null, null, null, null, this.title, "隐私协议弹窗");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, so Back cannot close the prompt.
        if (4 == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static {
        preClinit();
    }

    /**
     * The main constructor. It applies the dialogButtom style through the private theme
     * constructor, then stores the title for analytics and the listener for the buttons. Views are
     * created later, in onCreate, when the dialog is first shown.
     */
    public AgreementTipsDialog(Context context, String title, DoubleListener listener) {
        this(context, R.style.dialogButtom);
        this.title = title;
        this.listener = listener;
    }

    /**
     * This overload takes only strings and is reported as an $AppClick event, with the clicked
     * text as $element_content. It is used by the policy link.
     */
    @SensorsTrace("$AppClick")
    private void analyAppClick(@SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String elementContent) {
        JoinPoint joinPoint = Factory.makeJP(paramClickPoint, this, this, new Object[]{eventType, title, type, elementContent});
        aroundAnalyAppClick(this, eventType, title, type, elementContent, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private AgreementTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The flag is read when the left button is clicked, so this can be called before or after
     * show. Returns this for chaining.
     */
    public AgreementTipsDialog setDismissOnLeftClick(boolean dismissOnLeftClick) {
        this.dismissOnLeftClick = dismissOnLeftClick;
        return this;
    }

    private static final Object aroundAnalyAppClickWithView(AgreementTipsDialog t, Context context, View view, String eventType, String title, String type, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(method == null || !method.isAnnotationPresent(SensorsTrace.class) || method == null)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        trackAppClickView(t, context, view, eventType, title, type, proceedingJoinPoint);
        return null;
    }

    private static final void trackAppClickView(AgreementTipsDialog t, Context context, View view, String eventType, String title, String type, JoinPoint joinPoint) {
    }

    /**
     * Same steps as aroundAnalyAppClickWithView, but for the four-string overload.
     */
    private static final Object aroundAnalyAppClick(AgreementTipsDialog t, String eventType, String title, String type, String elementContent, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(method == null || !method.isAnnotationPresent(SensorsTrace.class) || method == null)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        trackAppClick(t, eventType, title, type, elementContent, proceedingJoinPoint);
        return null;
    }

    private static final void trackAppClick(AgreementTipsDialog t, String eventType, String title, String type, String elementContent, JoinPoint joinPoint) {
    }
}
