/*
 * Shows a floating side image that starts shifted right, slides into place, plays its animated
 * image if it has one, and slides back out by itself three seconds later. Callers set the image
 * URL, the link and the tracking info, then call show(), which posts hide() on the view's own
 * handler. The visible flag is kept in step by setVisibility and decides whether touches reach the
 * view. A click on a non-empty link routes to it and reports an icon_click event through
 * analyIconClick, which builds a join point from the static part prepared when the class loads and
 * hands it to aroundSensorsTrace.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class CommonHoverSecondView extends LinearLayout {
    private FrescoImageView imageView;
    private Context context;
    /**
     * Tracks whether the last setVisibility call passed VISIBLE. It starts false, so touches are
     * dropped until setVisibility(VISIBLE) is called, even when the layout already shows the view.
     */
    private boolean visible = false;
    /**
     * Task posted by show() that calls hide() 3000 ms later.
     */
    private Runnable autoHideTask;


    //神策统计
    private String sensorTitle;
    /**
     * Title and object id are read when the click happens, so setSensorInfo may be called before
     * or after setLinkUrl.
     */
    private String objectId;

    /**
     * Describes the execution of analyIconClick. The static block builds it once, and
     * analyIconClick's Factory.makeJP call needs it.
     */
    private static JoinPoint.StaticPart iconClickPoint = null;

    static {
        initPointcuts();
    }

    public CommonHoverSecondView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonHoverSecondView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonHoverSecondView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_common_hover_second, this);
        this.imageView = (FrescoImageView) findViewById(R.id.fiv_hover_second);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super keeps the event from this view and its children,
        // so the parent can offer it to views beneath.
        if (!visible) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setImageUrl(String url) {
        // imageView is null only if the inflated layout has no view with that id.
        if (imageView == null) return;
        this.imageView.loadUrl(url, R.color.transparent);
    }

    public void setLinkUrl(String link) {
        // Each call replaces the click listener, and the lambda keeps the link it was given.
        this.setOnClickListener(v -> {
            // An empty link gives no navigation and no icon_click event, only the auto-track
            // report.
            if (StringUtils.isEmpty(link)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Router.forUrl(v.getContext(), link).navigate();
            // The type argument is this view's fixed label, which sets its events apart in the
            // icon_click data.
            analyIconClick(sensorTitle, link, "侧边栏悬浮副图", objectId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setSensorInfo(String sensorTitle, String objectId) {
        this.sensorTitle = sensorTitle;
        this.objectId = objectId;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.visible = visibility == VISIBLE;
    }

    private void animateTranslationX(int start, int dis) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", start, dis);
        int duration = 800;
        anim.setDuration(duration);
        anim.start();
    }

    public void show() {
        // Starts dp_320 pixels right of its resting place and slides to 0 over 800 ms. The image
        // animation starts at the same moment.
        animateTranslationX(getResources().getDimensionPixelOffset(R.dimen.dp_320), 0);
        if (imageView != null && imageView.getController() != null) {
            Animatable animatable = imageView.getController().getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }
        autoHideTask = () -> hide();
        // hide() runs 3000 ms after show(), counted from the start of the 800 ms slide, so the
        // view rests for about 2200 ms.
        postDelayed(autoHideTask, 3000);
    }

    private void hide() {
        // The context must be an Activity because it is cast without a check. If the Activity is
        // finishing, the slide-out and the image stop are skipped.
        if (context != null && !((Activity) context).isFinishing()) {
            animateTranslationX(0, getResources().getDimensionPixelOffset(R.dimen.dp_320));

            if (imageView != null && imageView.getController() != null) {
                Animatable animatable = imageView.getController().getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * 埋点添加
     *
     * @param title   title
     * @param linkUrl linkUrl
     * @param type    类型
     */
    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam(value = "title") String title,
                                @SensorsTraceParam(value = "url") String linkUrl,
                                @SensorsTraceParam(value = "type") String type,
                                @SensorsTraceParam(value = "object_id") String objectId) {
        // Packs this view and the four arguments into a join point matching iconClickPoint, then
        // passes it with the SensorsTraceHelper aspect instance to aroundSensorsTrace, which does
        // the reporting.
        JoinPoint joinPoint = Factory.makeJP(iconClickPoint, this, this, new Object[]{title, linkUrl, type, objectId});
        CommonHoverSecondView.aroundSensorsTrace(this, title, linkUrl, type, objectId, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundSensorsTrace(CommonHoverSecondView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // The reflected Method is resolved from the signature built in initPointcuts. Its name and
        // parameter types there must match analyIconClick for the annotation lookup to succeed.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // dispatchTrace receives the target view and the argument array. Any exception
                // from it is caught and dropped, so the click handler still finishes.
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        beforeSensorsTrace(_this, sensor_title, sensor_url, sensor_type, objectId, proceedingJoinPoint);
        return null;
    }

    private static final void beforeSensorsTrace(CommonHoverSecondView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint) {
    }

    private static void initPointcuts() {
        Factory factory0 = new Factory("CommonHoverSecondView.java", CommonHoverSecondView.class);
        // Records analyIconClick's declaring class, parameter types, parameter names and void
        // return for the join point, once, when the class loads.
        iconClickPoint = factory0.makeSJP(
                "method-execution",
                factory0.makeMethodSig("2",
                        "analyIconClick",
                        "com.alveza.sixapp.ui.widget.CommonHoverSecondView",
                        "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "sensorTitle:mLinkUrl:type:objectId",
                        "",
                        "void"),
                80);
    }
}
