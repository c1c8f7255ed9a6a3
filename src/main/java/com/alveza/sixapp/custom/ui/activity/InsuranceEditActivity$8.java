package com.alveza.sixapp.custom.ui.activity;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * OK listener for the delete confirmation; it holds the activity it acts on.
 */
class InsuranceEditActivity$8 implements View.OnClickListener {
    final InsuranceEditActivity activity;

    InsuranceEditActivity$8(InsuranceEditActivity insuranceEditActivity) {
        activity = insuranceEditActivity;
    }

    private static JoinPoint.StaticPart onClickPoint;

    @EventTrace("app-customer-policy-delpolicy")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click view is the only argument, matching the "android.view.View" type in
        // initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
        eventTraceAround(this, v, joinPoint,
            EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
        // Auto-tracking runs after the traced body.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static final Object eventTraceAround(InsuranceEditActivity$8 insuranceEditActivity$8,
        View v, JoinPoint joinPoint, EventTraceHelper instance, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Only annotated methods are dispatched, and tracing exceptions are ignored so deletion
        // still starts.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(instance, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // ignore any exception
            }
        }
        deleteOnClickBody(insuranceEditActivity$8, v, proceedingJoinPoint);
        return null;
    }

    private static final void deleteOnClickBody(InsuranceEditActivity$8 insuranceEditActivity$8,
        View v, JoinPoint joinPoint) {
        // Starts the asynchronous delete before dismissing. The result toast and finish come later
        // from deleteInsurance2.
        insuranceEditActivity$8.activity.deleteInsurance2();
        insuranceEditActivity$8.activity.getAlertDialog().dismissIfShowing();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InsuranceEditActivity.java", InsuranceEditActivity$8.class);
        // "1" is public, matching onClick.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
            "com.alveza.sixapp.custom.ui.activity.InsuranceEditActivity$8",
            "android.view.View", "v", "", "void"), 283);
    }
}
