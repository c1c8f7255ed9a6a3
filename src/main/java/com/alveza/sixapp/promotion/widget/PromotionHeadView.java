/*
 * Header bar of the promotion page with four entries: three open the dailyshow/index route with
 * different tab query values, and the fourth opens the reader record route. Each click passes a
 * position and title to analyTab and is then reported to SensorsDataAutoTrackHelper. analyTab and
 * toReaderRecordList build AspectJ join points from static parts prepared in the static
 * initializer, and their aspect methods trace through EventTraceHelper before running the real
 * body. setReadNum updates the unread badge.
 */
package com.alveza.sixapp.promotion.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.RedNumTextView;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PromotionHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Badge for the unread count; it is assigned in initViews, so setReadNum works only after
     * construction.
     */
    private RedNumTextView unreadNumView;

    public PromotionHeadView(Context context) {
        this(context, null);
    }

    public PromotionHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this LinearLayout before initViews, which looks up its ids.
        LayoutInflater.from(context).inflate(R.layout.view_promotion_head, this);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.ll_poster).setOnClickListener(this);
        findViewById(R.id.ll_top_line).setOnClickListener(this);
        findViewById(R.id.ll_product).setOnClickListener(this);
        findViewById(R.id.rl_who_look).setOnClickListener(this);
        unreadNumView = (RedNumTextView) findViewById(R.id.tv_news_count);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String title = null;
        int position = 0;
        // A click from any other view keeps position 0 and a null title, and is still traced.
        switch (view.getId()) {
            case R.id.ll_poster:
                position = 1;
                title = "poster";
                // Example: the poster entry sends position 1 with title poster and opens the
                // dailyshow/index uri with ?tab=poster; the headline entry uses title headline but
                // tab value topline.
                String urlPoster =
                        RouterConstants.buildUri("dailyshow/index") + "?tab=" + "poster";
                Router.forUrl(getContext(), urlPoster).navigate();
                break;
            case R.id.ll_top_line:
                position = 2;
                title = "headline";
                String urlHeadline =
                        RouterConstants.buildUri("dailyshow/index") + "?tab=" + "topline";
                Router.forUrl(getContext(), urlHeadline).navigate();
                break;
            case R.id.ll_product:
                position = 3;
                title = "product";
                String urlProduct =
                        RouterConstants.buildUri("dailyshow/index") + "?tab=" + "product";
                Router.forUrl(getContext(), urlProduct).navigate();
                break;
            case R.id.rl_who_look:
                position = 4;
                title = "";
                // Navigation for this entry happens inside toReaderRecordList, after its trace.
                toReaderRecordList();
                break;
        }
        analyTab(position, title);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static final /* synthetic */ Object analyTabAspect(final PromotionHeadView view, int position, String title,
                                                               JoinPoint joinPoint,
                                                               EventTraceHelper aspectInstance,
                                                               ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(aspectInstance, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception ex) {
                // tracking failures are ignored
            }
        }
        logTab(view, position, title, proceedingJoinPoint);
        return null;
    }

    @EventTrace(value = "app_daily_top_tab", paramsK = {"type"}, paramsV = {"new"})
    private void analyTab(@EventTraceParam("position") int position,
                          @EventTraceParam("id") String title) {
        // Conversions.intObject boxes position, so the join point's args hold position and title,
        // which the aspect passes to EventTraceHelper.trace.
        JoinPoint joinPoint = Factory.makeJP(analyTabJoinPoint, this, this, Conversions.intObject(position), title);
        analyTabAspect(this, position, title, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // body of analyTab; the tracking itself is done by the aspect
    private static final void logTab(PromotionHeadView view, int position, String title, JoinPoint joinPoint) {

    }

    public void setReadNum(int num) {
        unreadNumView.setUnreadNum(num);
    }

    @EventTrace("app-who_saw_me")
    private void toReaderRecordList() {
        JoinPoint joinPoint = Factory.makeJP(toReaderRecordListJoinPoint, this, this);
        toReaderRecordListAspect(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void openReadRecord(PromotionHeadView view, JoinPoint joinPoint) {
        // Real body of toReaderRecordList; it runs after the trace attempt in
        // toReaderRecordListAspect.
        Router.forUrl(view.getContext(), RouterConstants.buildUri("reader/readrecord")).navigate();
    }

    static {
        // Has to run before any click, since analyTab and toReaderRecordList hand these static
        // parts to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * init join points
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PromotionHeadView.java", PromotionHeadView.class);
        // The name and parameter-type strings describe the private methods as declared, so the
        // aspect methods can look up the Method and its annotations; they have to change with
        // those declarations.
        toReaderRecordListJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "toReaderRecordList",
                "com.alveza.sixapp.promotion.widget.PromotionHeadView", "", "", "", "void"), 88);
        analyTabJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyTab",
                "com.alveza.sixapp.promotion.widget.PromotionHeadView", "int:java.lang.String",
                "position:id", "", "void"), 95);
    }

    private final static Object toReaderRecordListAspect(PromotionHeadView view, JoinPoint joinPoint,
                                                               EventTraceHelper aspectInstance,
                                                               ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(aspectInstance, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception ex) {
                // tracking failures are ignored
            }
        }
        openReadRecord(view, proceedingJoinPoint);
        return null;
    }

    /**
     * These fields are left without initializers; one here, placed after the static block in the
     * text, would run after initJoinPoints and reset the value it set.
     */
    private static JoinPoint.StaticPart toReaderRecordListJoinPoint;
    private static JoinPoint.StaticPart analyTabJoinPoint;
}
