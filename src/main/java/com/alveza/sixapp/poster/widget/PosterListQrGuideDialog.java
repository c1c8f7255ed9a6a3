/*
 * Shows a full-screen guide dialog with an image, a close button, and a confirm button that runs
 * an optional listener before dismissing. showWithTrack sends one exposure event and two click
 * traces, then shows the dialog. Each trace call builds a join point from a static part set in the
 * class initializer. It hands that join point to an around helper, which dispatches to
 * SensorsTraceHelper and then calls an empty proceed method. The setters return this, so callers
 * can chain setConfirmClickListener and setOuterChannel before showWithTrack.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class PosterListQrGuideDialog extends Dialog {
    private FrescoImageView contentImage;
    private View closeButton;
    private View confirmButton;
    /**
     * Optional; when it is null, confirm only dismisses.
     */
    private View.OnClickListener confirmClickListener;
    /**
     * Set once by the static initializer, before any instance can build a join point from it.
     */
    private static JoinPoint.StaticPart anlayAppClickJoinPoint;
    /**
     * Stays null until setOuterChannel is called; every event in showWithTrack reads it.
     */
    private String outerChannel;

    static {
        createJoinPoints();
    }

    private static final void proceedAnlayAppClick(PosterListQrGuideDialog posterListQrGuideDialog, Context context,
            View view, String eventType, String title, String type, String elementContent, String outerChannel,
            JoinPoint joinPoint) {
    }

    /**
     * Traces a click on the given view with its element content; the aspect reads the parameters
     * back from the join point by position.
     */
    @SensorsTrace(
            type = 5
    )
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("$element_content") String elementContent,
            @SensorsTraceParam("outer_channel") String outerChannel) {
        // All arguments are already objects, so none need boxing.
        JoinPoint makeJP = Factory.makeJP(anlayAppClickJoinPoint,
                (Object) this,
                (Object) this,
                new Object[]{context, view, eventType, title, type, elementContent, outerChannel});
        PosterListQrGuideDialog posterListQrGuideDialog = this;
        SensorsTraceHelper aspectOf = SensorsTraceHelper.aspectOf();
        ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) makeJP;
        aroundAnlayAppClick(posterListQrGuideDialog,
                context,
                view,
                eventType,
                title,
                type,
                elementContent,
                outerChannel,
                makeJP,
                aspectOf,
                linkClosureAndJoinPoint);
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("PosterListQrGuideDialog.java", PosterListQrGuideDialog.class);
        // Parameter types and names are colon-separated in declaration order, with modifier "2"
        // meaning private. Keep them in step with anlayAppClick, since dispatch uses the method
        // read from this signature.
        anlayAppClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "anlayAppClick",
                        "com.alveza.sixapp.poster.widget.PosterListQrGuideDialog",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:view:eventType:$title:type:elementContent:outerChannel",
                        "",
                        "void"),
                97);
    }

    // Lets the trace aspect record the call, then runs the (empty) original body.
    private static final Object aroundAnlayAppClick(PosterListQrGuideDialog posterListQrGuideDialog, Context context,
            View view, String eventType, String title, String type, String elementContent, String outerChannel,
            JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch happens only when the resolved method carries SensorsTrace, and any exception
        // it throws is dropped, so tracing cannot interrupt the dialog. The empty proceed call
        // follows either way.
        Method mMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (mMethod != null && mMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper,
                        mMethod,
                        proceedingJoinPoint.getThis(),
                        proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedAnlayAppClick(posterListQrGuideDialog, context, view, eventType, title, type, elementContent,
                outerChannel, proceedingJoinPoint);
        return null;
    }

    public PosterListQrGuideDialog(Context context) {
        this(context, R.style.Transparent70Dialog);
    }

    /**
     * Builds the views in the constructor, so the setters and showWithTrack can run right after
     * construction. -1 is MATCH_PARENT.
     */
    public PosterListQrGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_poster_list_qr_guide);
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
        }

        initViews();
    }

    private void initViews() {
        contentImage = findViewById(R.id.fiv_content);
        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.v_btn);

        // Close only dismisses and records the click; confirmClickListener is not called.
        closeButton.setOnClickListener(v -> {
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs the caller's listener before dismissing, so the listener sees the dialog still
        // showing.
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
            dismissDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        contentImage.loadUrl("", R.drawable.pic_poster_list_qr_guide_bg);
    }

    public PosterListQrGuideDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public PosterListQrGuideDialog setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
        return this;
    }

    /**
     * Dismisses only while showing and ignores any exception, so repeated calls pass silently.
     */
    public void dismissDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Events go out before show, and the exposure's object id is null. Both click traces are sent
     * at show time, not on tap. All steps share one try block, so a failure in any event also
     * skips show.
     */
    public void showWithTrack() {
        try {

            SensorAnalyUtils.analySensorExposureShort(false,
                    null,
                    "海报列表",
                    "海报页新功能引导弹层",
                    outerChannel);
            anlayAppClick(getContext(),
                    confirmButton,
                    "按钮点击",
                    "海报列表",
                    "海报页新功能引导弹层",
                    "立即定制海报",
                    outerChannel);
            anlayAppClick(getContext(), closeButton, "按钮点击", "海报列表", "海报页新功能引导弹层", "关闭",
                    outerChannel);

            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {
        }
    }
}
