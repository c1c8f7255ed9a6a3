/*
 * Shows a floating side image tied to a RecyclerView's scrolling: it slides left out of place
 * while the list is dragged or settling and slides back once the list goes idle. setUpRecyclerView
 * registers the scroll listener, which drives hide() and show(). Three flags coordinate them:
 * shown holds the target state, animating stays true from the moment a show is scheduled until its
 * slide ends, and hideRequested records a hide that arrived in that window so the show's end
 * listener can replay it. A click on a non-empty link navigates and reports recommend_click
 * through analyRecommendClick and aroundSensorsTrace.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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

public class CommonHoverThirdView extends LinearLayout {
    private FrescoImageView imageView;
    private Context context;
    private boolean visible = false;

    /**
     * Starts true, so the view counts as in place. An idle state before any drag does nothing, and
     * the first drag slides the view out.
     */
    private boolean shown = true;
    /**
     * Set by hide() while a show is still in progress and cleared by every show() call.
     */
    private boolean hideRequested;

    /**
     * The pending delayed slide-in. show() removes the old one before posting a new one, so at
     * most one slide-in task is queued.
     */
    private Runnable showRunnable;
    /**
     * hide() only defers while this is set. It covers the 500 ms wait as well as the 300 ms slide.
     */
    private boolean animating;//正在做动画

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle shows the view, while dragging and settling both hide it, so a fling keeps it
            // out of place until the list stops.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    show();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    hide();
                    break;
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    //神策统计
    private String sensorTitle;
    private String objectId;

    private static JoinPoint.StaticPart recommendClickPoint = null;

    static {
        initPointcuts();
    }


    public CommonHoverThirdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonHoverThirdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonHoverThirdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_common_hover_third, this);
        this.imageView = (FrescoImageView) findViewById(R.id.fiv_hover_third);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!visible) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setUpRecyclerView(RecyclerView recyclerView) {
        // Each call adds the same listener instance, so calling it twice on one list registers it
        // twice.
        if (recyclerView != null)
            recyclerView.addOnScrollListener(scrollListener);
    }

    public void setImageUrl(String url) {
        if (imageView == null) return;
        this.imageView.loadUrl(url, R.color.transparent);
    }

    public void setLinkUrl(String link) {
        this.setOnClickListener(v -> {
            if (StringUtils.isEmpty(link)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Router.forUrl(v.getContext(), link).navigate();
            // The type argument is this view's fixed label sent with recommend_click.
            analyRecommendClick(sensorTitle, link, "首页左侧边栏", objectId);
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

    /**
     * 设置翻译
     */
    private void animateTranslationX(boolean isShow, int start, int dis) {
        // Animates translationX between the two pixel values over 300 ms. Only a show animation
        // (isShow true) changes the flags when it ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", start, dis);
        int duration = 300;
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When a show ends, animating is cleared. If a hide came in meanwhile, hide() is
                // retried 500 ms (300 + 200) later, but only if no show() has cleared
                // hideRequested by then.
                if (isShow) {
                    animating = false;
                    if (hideRequested) {
                        postDelayed(() -> {
                            if (hideRequested) {
                                hide();
                            }
                        }, duration + 200);
                    }
                }

            }
        });
        anim.start();
    }

    public void show() {
        // An idle list cancels a hide that was deferred while the show slide was pending.
        hideRequested = false;
        // An already shown view is left alone, so repeated idle callbacks don't restart the slide.
        if (!shown) {
            // Set before the 500 ms delay, so a drag during the wait is deferred rather than
            // starting a slide-out while the slide-in is still due.
            animating = true;
            if (showRunnable != null) removeCallbacks(showRunnable);
            showRunnable = () -> {
                // Slides from dp_21 pixels left of the resting place back to 0, restarting the
                // image animation.
                animateTranslationX(true, -getResources().getDimensionPixelOffset(R.dimen.dp_21), 0);
                if (imageView != null && imageView.getController() != null) {
                    Animatable animatable = imageView.getController().getAnimatable();
                    if (animatable != null) {
                        animatable.start();
                    }
                }
            };
            postDelayed(showRunnable, 500);
            // shown flips at once, before the slide runs, so the next hide() passes its shown
            // check and takes the deferral path.
            shown = true;
        }
    }

    private void hide() {
        // The context must be an Activity because of the unchecked cast. Example: a drag slides
        // the view out (shown false); idle schedules the slide-in (animating true); a drag 200 ms
        // later only sets hideRequested; the slide ends about 800 ms after idle, and hide() runs
        // 500 ms after that unless the list went idle again.
        if (context != null && !((Activity) context).isFinishing() && shown) {

            if (animating) {
                hideRequested = true;
                return;
            }

            if (showRunnable != null) removeCallbacks(showRunnable);
            // Slides from 0 to dp_21 pixels left and stops the image animation. animating is
            // already false here, and the hide animation leaves it unchanged.
            animateTranslationX(false, 0, -getResources().getDimensionPixelOffset(R.dimen.dp_21));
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
    @SensorsTrace("recommend_click")
    private void analyRecommendClick(@SensorsTraceParam(value = "title") String title,
                                     @SensorsTraceParam(value = "url") String linkUrl,
                                     @SensorsTraceParam(value = "type") String type,
                                     @SensorsTraceParam(value = "object_id") String objectId) {
        // Packs this view and the four arguments into a join point matching recommendClickPoint
        // and hands it to aroundSensorsTrace with the aspect instance.
        JoinPoint joinPoint = Factory.makeJP(recommendClickPoint, this, this, new Object[]{title, linkUrl, type, objectId});
        CommonHoverThirdView.aroundSensorsTrace(this, title, linkUrl, type, objectId, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object aroundSensorsTrace(CommonHoverThirdView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // The Method is resolved from the signature in initPointcuts, so the name and parameter
        // types there must match analyRecommendClick.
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

    private static final void beforeSensorsTrace(CommonHoverThirdView _this, String sensor_title, String sensor_url, String sensor_type, String objectId, JoinPoint joinPoint) {
    }

    private static void initPointcuts() {
        Factory factory0 = new Factory("CommonHoverThirdView.java", CommonHoverThirdView.class);
        // Records analyRecommendClick's class, parameter types, parameter names and void return,
        // once, when the class loads.
        recommendClickPoint = factory0.makeSJP(
                "method-execution",
                factory0.makeMethodSig("2",
                        "analyRecommendClick",
                        "com.alveza.sixapp.ui.widget.CommonHoverThirdView",
                        "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "sensorTitle:mLinkUrl:type:objectId",
                        "",
                        "void"),
                185);
    }
}
