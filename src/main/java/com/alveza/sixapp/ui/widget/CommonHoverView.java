/*
 * Shows a floating side image placed by its right margin. While a linked RecyclerView scrolls, the
 * margin animates from dp_5 down to minus 47 dp, shifting the view right, and it animates back
 * once the list goes idle. show() and hide() are private and run only from the scroll listener.
 * They share shown, animating and hidePending: a hide that arrives while a show is running is
 * deferred and replayed after the show's slide ends. Every animation frame goes through
 * setLayoutParams, which requests a new layout pass. A click on a non-empty link navigates and
 * reports icon_click through analyIconClick.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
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

/**
 * des: 通用侧边栏悬浮视图
 */
public class CommonHoverView extends LinearLayout implements View.OnClickListener {

    private FrescoImageView imageView;
    private Context context;
    /**
     * Tracks whether the last setVisibility call passed VISIBLE. It starts false, so touches are
     * dropped until setVisibility(VISIBLE) is called.
     */
    private boolean visible = false;

    /**
     * Starts true, so the view counts as in place and the first idle callback does nothing.
     */
    private boolean shown = true;
    /**
     * Set by hide() while a show is in progress and cleared by show().
     */
    private boolean hidePending;

    /**
     * The pending delayed slide-in. It is removed before a new one is posted and again in hide().
     */
    private Runnable scheduledTask;

    /**
     * Stays true from the moment a show is scheduled until its margin animation ends, covering the
     * 500 ms wait as well.
     */
    private boolean animating;//正在做动画

    //神策统计
    private String sensorTitle;
    private String objectId;

    /**
     * Describes the execution of analyIconClick. It is built once in the static block and used by
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart iconClickPoint = null;

    static {
        initPointcuts();
    }

    public CommonHoverView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonHoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonHoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_common_hover, this);
        this.imageView = (FrescoImageView) findViewById(R.id.fiv_hover);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super keeps the event from this view and its children.
        if (!visible) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle shows the view, while dragging and settling both hide it.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    show();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    hide();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    hide();
                    break;
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Only reports the click to auto-track and does no navigation. Navigation lives in the lambda
     * that setLinkUrl installs, and whichever listener is set last is the one the view uses.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setImageUrl(String url) {
        // imageView is null only if the inflated layout lacks that id, in which case the URL is
        // ignored.
        if (imageView != null)
            this.imageView.loadUrl(url, R.color.transparent);
    }

    public void setLinkUrl(String link) {
        this.setOnClickListener(v -> {
            // An empty link gives no navigation and no icon_click event, only the auto-track
            // report.
            if (StringUtils.isEmpty(link)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Router.forUrl(v.getContext(), link).navigate();
            // The type argument is this view's fixed label sent with icon_click.
            analyIconClick(sensorTitle, link, "侧边栏悬浮", objectId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setSensorInfo(String sensorTitle, String objectId) {
        this.sensorTitle = sensorTitle;
        this.objectId = objectId;
    }


    public void setUpRecyclerView(RecyclerView recyclerView) {
        // Each call adds the same listener instance, so repeated calls on one list register it
        // more than once.
        if (recyclerView != null)
            recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.visible = visibility == VISIBLE;
    }

    private void animateMarginRight(boolean isShow, int start, int dis) {
        // The layout params are read once when the animation starts, and every frame writes the
        // new margin into this same object.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Counts from start to dis over 300 ms, as whole pixel values.
        ValueAnimator anim = ValueAnimator.ofInt(start, dis);
        int duration = 300;
        anim.setDuration(duration);
        anim.addUpdateListener(animation -> {
            // Only RelativeLayout, LinearLayout and FrameLayout params are updated. With any other
            // parent, or with no params, the animation still runs and its end listener still
            // fires, but the margin stays put.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.rightMargin = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                lp.rightMargin = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                lp.rightMargin = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            }

        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When a show ends, animating is cleared. If hidePending is set, hide() is retried
                // 500 ms (300 + 200) later, unless show() has cleared the flag by then.
                if (isShow) {
                    animating = false;
                    if (hidePending) {
                        postDelayed(() -> {
                            if (hidePending) {
                                hide();
                            }
                        }, duration + 200);
                    }
                }

            }
        });
        anim.start();
    }

    private void show() {
        hidePending = false;
        // An already shown view is left alone, so repeated idle callbacks don't restart the
        // animation.
        if (!shown) {
            // Set before the 500 ms delay, so a drag during the wait is deferred rather than
            // starting a slide-out.
            animating = true;
            hidePending = false;
            if (scheduledTask != null) removeCallbacks(scheduledTask);
            scheduledTask = () -> {
                // The margin goes from minus 47 dp (converted to pixels by ViewUtils.dip2px) up to
                // dp_5, and the image animation restarts.
                animateMarginRight(true, -ViewUtils.dip2px(getContext(), 47.0F), getResources()
                        .getDimensionPixelSize(R.dimen.dp_5));

                if (imageView != null && imageView.getController() != null) {
                    Animatable animatable = imageView.getController().getAnimatable();
                    if (animatable != null) {
                        animatable.start();
                    }
                }
            };
            postDelayed(scheduledTask, 500);
            // shown flips before the delayed animation runs, so a following hide() takes the
            // deferral path.
            shown = true;
        }
    }

    private void hide() {
        // Does nothing when the view is already hidden. While a show is in progress, it only marks
        // hidePending.
        if (shown) {
            if (animating) {
                hidePending = true;
                return;
            }
            if (scheduledTask != null) removeCallbacks(scheduledTask);
            // The margin goes from dp_5 down to minus 47 dp, then the image animation stops and
            // shown becomes false.
            animateMarginRight(false, getResources().getDimensionPixelSize(R.dimen.dp_5), -ViewUtils.dip2px(getContext(), 47.0F));
            if (imageView != null && imageView.getController() != null) {
                Animatable animatable = imageView.getController().getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            shown = false;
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
        // Packs this view and the four arguments into a join point matching iconClickPoint and
        // hands it to aroundSensorsTrace with the aspect instance.
        JoinPoint joinPoint = Factory.makeJP(iconClickPoint, this, this, new Object[]{title, linkUrl, type, objectId});
        CommonHoverView.aroundSensorsTrace(this, title, linkUrl, type, objectId, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundSensorsTrace(CommonHoverView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // The Method is resolved from the signature in initPointcuts, so the name and parameter
        // types there must match analyIconClick.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // Exceptions from dispatchTrace are caught and dropped, so the click handler still
                // completes.
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        beforeSensorsTrace(_this, sensor_title, sensor_url, sensor_type, objectId, proceedingJoinPoint);
        return null;
    }

    private static final void beforeSensorsTrace(CommonHoverView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint) {
    }

    private static void initPointcuts() {
        Factory factory0 = new Factory("CommonHoverView.java", CommonHoverView.class);
        // Records analyIconClick's class, parameter types, parameter names and void return, once,
        // when the class loads.
        iconClickPoint = factory0.makeSJP(
                "method-execution",
                factory0.makeMethodSig("2",
                        "analyIconClick",
                        "com.alveza.sixapp.ui.widget.CommonHoverView",
                        "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "sensorTitle:mLinkUrl:type:objectId",
                        "",
                        "void"),
                90);
    }
}
