/*
 * Header of the headline promotion page, with a visiting-card entry and a recommend-to-colleague
 * entry. A click goes to an optional VisitingCardClickListener and is then traced through
 * analyButtonClick. That method hands an AspectJ join point to SensorsTraceHelper when
 * @SensorsTrace is present, before the SensorsData auto-track call. setRecommendWorkmate decides
 * whether the recommend entry is visible and logs an exposure when it is. The static initializer
 * fills in the join point static parts, and analyToReader follows the same pattern with
 * EventTraceHelper.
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
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.RecommendWorkmateInfo;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class PromotionHeadlineHeadView extends LinearLayout implements View.OnClickListener {

    private LinearLayout    recommendWorkmateView;
    /**
     * Optional; while it is null, clicks are still tracked but trigger no action.
     */
    private VisitingCardClickListener clickListener;

    public PromotionHeadlineHeadView(Context context) {
        this(context, null);
    }

    public PromotionHeadlineHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionHeadlineHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_promotion_headline_head, this);
        initViews();
    }

    private void initViews() {
        recommendWorkmateView = (LinearLayout) findViewById(R.id.ll_recommend_workmate);

        findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        // Both entries share this view's onClick and are told apart by view id.
        recommendWorkmateView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String title = null;
        // An unhandled id leaves title null, and the click is still traced with it.
        switch (view.getId()) {
            case R.id.ll_visiting_card:
                title = "设置名片";
                if (null != clickListener){
                    clickListener.onVisitingCardSettingClick();
                }
                break;
            case R.id.ll_recommend_workmate:
                title = "推荐给同事";
                if (null != clickListener){
                    clickListener.onRecommendWorkmateClick();
                }
                break;
        }

        // Arguments follow the parameter order type, objectName, title: the clicked entry's label
        // goes in as objectName, and the fixed string fills the title parameter.
        analyButtonClick("朋友圈展业", title, "每天展业");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static JoinPoint.StaticPart analyToReaderJoinPoint;
    private static JoinPoint.StaticPart analyButtonClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static block before any instance exists, so the static parts are ready when a
     * click calls makeJP. The signature strings name each private method and its parameter types,
     * and must match them for the aspect's annotation lookup.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PromotionHeadlineHeadView.java",
                PromotionHeadlineHeadView.class);
        analyToReaderJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyToReader",
                        "com.alveza.sixapp.promotion.widget.PromotionHeadlineHeadView", "",
                        "", "", "void"), 81);
        analyButtonClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyButtonClick",
                        "com.alveza.sixapp.promotion.widget.PromotionHeadlineHeadView",
                        "java.lang.String:java.lang.String:java.lang.String", "type:objectName:title", "", "void"), 87);
    }

    // body of analyToReader; the tracking itself is done by the aspect
    private static final void logToReader(PromotionHeadlineHeadView view, JoinPoint joinPoint) {

    }

    @EventTrace("app-who_saw_me")
    private void analyToReader() {
        // Builds a join point with no arguments and hands it to analyToReaderAspect, which traces
        // under @EventTrace and then runs the empty logToReader.
        JoinPoint joinPoint = Factory.makeJP(analyToReaderJoinPoint, this, this);
        analyToReaderAspect(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // body of analyButtonClick; the tracking itself is done by the aspect
    private static final void logButtonClick(PromotionHeadlineHeadView view, String type, String objectName,
                                             String title, JoinPoint joinPoint) {
    }

    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("type") String type,
                                  @SensorsTraceParam("object_name") String objectName,
                                  @SensorsTraceParam("title") String title) {
        // The arguments are packed in declaration order, matching the parameter list described in
        // initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(analyButtonClickJoinPoint, this,
                this, new Object[] { type, objectName, title });
        analyButtonClickAspect(this, type, objectName, title, joinPoint,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final  Object analyToReaderAspect(PromotionHeadlineHeadView view, JoinPoint joinPoint,
                                                                  EventTraceHelper aspectInstance,
                                                                  ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(aspectInstance, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracking failures are ignored
            }
        }
        logToReader(view, proceedingJoinPoint);
        return null;
    }

    private static final  Object analyButtonClickAspect(PromotionHeadlineHeadView view, String type,
                                                                     String objectName, String title,
                                                                     JoinPoint joinPoint,
                                                                     SensorsTraceHelper aspectInstance,
                                                                     ProceedingJoinPoint proceedingJoinPoint) {
        // Same shape as analyToReaderAspect, but it checks @SensorsTrace and calls
        // SensorsTraceHelper; a null Method or a missing annotation skips tracing, while
        // logButtonClick still runs.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(aspectInstance, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracking failures are ignored
            }
        }
        logButtonClick(view, type, objectName, title, proceedingJoinPoint);
        return null;
    }

    public void setRecommendWorkmate(RecommendWorkmateInfo recommendWorkmate) {
        // The entry shows only when both the info and its recommend field are non-null. Every call
        // that shows it sends another exposure event, so repeated calls with the same data report
        // repeated exposures.
        boolean show = recommendWorkmate != null && recommendWorkmate.recommend != null;
        recommendWorkmateView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            SensorAnalyUtils.trackExposure(false, null, null, null, null, null, "朋友圈展业-推荐给同事入口", "banner");
        }
    }

    public void setVisitingCardClickListener(VisitingCardClickListener clickListener){
        // Replaces any previous listener; passing null turns the click actions off.
        this.clickListener=clickListener;
    }

    /**
     * Callbacks for the two header entries, invoked from onClick on the UI thread.
     */
    public interface VisitingCardClickListener{
        void onVisitingCardSettingClick();
        void onRecommendWorkmateClick();
    }
}
