package com.alveza.sixapp.ui.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.entity.InfoMenu;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MeMenuAdapter$DoubleViewHolder$2 implements View.OnClickListener {
    /**
     * Set by the static block below, which runs after this initializer because it comes later in
     * the file.
     */
    private static JoinPoint.StaticPart clickPoint = null;
    final MeMenuAdapter.DoubleViewHolder holder;
    final InfoMenu menu;

    /**
     * Listener for the right slot. It keeps the holder to reach newMark2 and the adapter.
     */
    MeMenuAdapter$DoubleViewHolder$2(MeMenuAdapter.DoubleViewHolder holder, InfoMenu menu) {
        this.holder = holder;
        this.menu = menu;
    }

    static {
        initJoinPoints();
    }

    // AspectJ 织入的 clickLinkView 切点
    private static void initJoinPoints() {
        Factory factory = new Factory("MeMenuAdapter.java", MeMenuAdapter$DoubleViewHolder$2.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLinkView", "com.alveza.sixapp.ui.adapter" +
                        ".MeMenuAdapter$DoubleViewHolder$2", "android.view.View:boolean:java.lang.String", "v:needAnalyse:title",
                "", "void"), 363);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the right dot is cleared, and only when it is actually showing. It is cleared in
        // the view, the item and NoticeManager.
        if (holder.newMark2.isShown()) {
            holder.newMark2.setVisibility(4);
            menu.is_new = false;
            NoticeManager.getNoticeManager().removeMeMenuByTitle(menu.title);
        }

        // The button click is tracked before clickLinkView, so both tracking calls happen before
        // navigation.
        holder.adapter.analyButtonClick("我", menu.title);
        clickLinkView(v, RouterHelper.canOpen(menu.link_url), menu.title);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @EventTrace("app-owner-list")
    private void clickLinkView(View v, @EventTraceWhenTrue boolean need, @EventTraceParam("id") String title) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this,
                new Object[]{v, Conversions.booleanObject(need), title});
        clickLinkViewAdvice(this, v, need, title, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object clickLinkViewAdvice(MeMenuAdapter$DoubleViewHolder$2 listener, View v, boolean need,
                                                    String title, JoinPoint joinPoint, EventTraceHelper helper,
                                                    ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch failures are swallowed, and the body still runs.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }

        clickLinkViewBody(listener, v, need, title, proceedingJoinPoint);
        return null;
    }

    private static final void clickLinkViewBody(MeMenuAdapter$DoubleViewHolder$2 listener, View v, boolean need,
                                                String title, JoinPoint joinPoint) {
        // Navigation happens here, after the trace dispatch, whatever canOpen returned.
        Router.forUrl(listener.holder.adapter.context, listener.menu.link_url).navigate();
    }
}
