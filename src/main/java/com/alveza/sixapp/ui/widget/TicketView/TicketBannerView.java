/*
 * A horizontal banner that inflates a background image and a close view, offers setters that
 * forward to them, and reports analytics. trackClicks sends one annotated click event per present
 * child through analyAppClick, then one exposure event. analyAppClick packs its arguments into a
 * join point built from a static part prepared at class load and hands it to aroundAnalyAppClick,
 * which checks the SensorsTrace annotation and dispatches to SensorsTraceHelper.
 */
package com.alveza.sixapp.ui.widget.TicketView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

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

/**
 * 横向红包view
 */

public class TicketBannerView extends RelativeLayout {

    /**
     * Both come from initViews; if the layout lacks an id, the field stays null and its setters do
     * nothing.
     */
    private FrescoImageView bgImage;
    private View closeView;

    public TicketBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public TicketBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TicketBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setOnCloseListener(OnClickListener listener) {
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }

    public void setPicCornerRadius(float cornerRadius) {
        if (bgImage != null) {
            bgImage.setCornerRadius(cornerRadius);
        }
    }

    public void setAspectRatio(float ratio) {
        if (bgImage != null) {
            bgImage.setAspectRatio(ratio);
        }
    }

    public void setData(String url) {
        if (bgImage != null) {
            bgImage.loadUrl(url, R.drawable.pic_main_2_1);
        }
    }

    public void setOnImageListener(OnClickListener listener) {

        if (bgImage != null) {
            bgImage.setOnClickListener(listener);
        }
    }

    public void setCloseVisible(int visible) {
        if (closeView != null) {
            closeView.setVisibility(visible);

        }
    }

    private void initViews(Context context) {
        // Inflates into this view itself; every constructor calls this, so the fields are set
        // before any setter runs.
        View.inflate(context, R.layout.view_ticket_banner, this);
        bgImage = (FrescoImageView) findViewById(R.id.fiv_bg);
        closeView = findViewById(R.id.v_close);
    }

    /**
     * ---------------------神策埋点逻辑-----------------------------
     */
    public void trackClicks(String color, String title, String priceActivityId, String sharePriceInfo, String url) {
        // Each event is dispatched now, during this call, not when the view is tapped; arguments
        // are reordered so color lands in the position parameter and priceActivityId in object_id.
        if (bgImage != null) {
            analyAppClick(getContext(), bgImage, title, sharePriceInfo, priceActivityId, color, url);
        }
        if (closeView != null) {
            // The close event sends the fixed close label as element content instead of
            // sharePriceInfo.
            analyAppClick(getContext(), closeView, title, "关闭", priceActivityId, color, url);
        }
        // The exposure event is sent even when both views are null, and here carries the url.
        SensorAnalyUtils.analySensorExposureTyped(false, priceActivityId, null, null, url, null, null, title, color);
    }


    /**
     * Shared description of analyAppClick reused for every join point; it is null until the static
     * block runs.
     */
    private static JoinPoint.StaticPart analyAppClickPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TicketBannerView.java", TicketBannerView.class);
        // The signature lists the seven parameter types and names in analyAppClick's order, with
        // modifier 2 matching Modifier.PRIVATE and a void return.
        analyAppClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.widget.TicketView.TicketBannerView",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:view:title:elementContent:objectId:position:url", "", "void"), 93);
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title")
            String title, @SensorsTraceParam("$element_content")
                                       String elementContent, @SensorsTraceParam("object_id")
                                       String objectId, @SensorsTraceParam("position")
                                       String position, @SensorsTraceParam("$url")
                                       String url) {
        // The argument array follows the declared parameter order, matching the signature built in
        // initJoinPoints.
        JoinPoint jp = Factory.makeJP(analyAppClickPoint, this, this, new Object[]{context, view, title, elementContent, objectId, position, url});
        // The same join point is passed both as itself and cast to ProceedingJoinPoint, together
        // with the SensorsTraceHelper aspect instance.
        aroundAnalyAppClick(this, context, view, title, elementContent, objectId, position, url, jp, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void logAnalyAppClick(TicketBannerView ticketBannerView, Context context, View view, String title, String elementContent, String objectId, String position, String url, JoinPoint jp) {

    }

    private static final Object aroundAnalyAppClick(TicketBannerView ticketBannerView, Context context, View view, String title, String elementContent, String objectId, String position, String url, JoinPoint jp, SensorsTraceHelper aroundJoinPoints, ProceedingJoinPoint joinPoint) {
        // Reads the reflected Method from the join point's signature so its SensorsTrace
        // annotation can be checked; without the annotation nothing is dispatched.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // Exceptions from dispatching are caught and dropped, so a failing dispatch does
                // not propagate to trackClicks.
                com.alveza.framework.helper.aspects.SensorsTraceHelper.dispatchTrace(aroundJoinPoints, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        logAnalyAppClick(ticketBannerView, context, view, title, elementContent, objectId, position, url, joinPoint);
        // Returns null because analyAppClick is void and the caller discards the result.
        return null;
    }

}
