package com.alveza.sixapp.product.widget;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * Banner click listener. It opens the advertisement's URL with an outer_channel parameter added
 * and reports the click through the trace helper.
 */
class ProductListHeadView$1 implements View.OnClickListener
{
    final  ProductListHeadView headView;
    private static JoinPoint.StaticPart joinPointPart = null;

    ProductListHeadView$1(ProductListHeadView productListHeadView) {
        this.headView = productListHeadView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The clicked view's tag must hold its Integer position; a missing or non-Integer tag
        // throws here.
        int position = ((Integer) view.getTag()).intValue();
        Advertisement advertisement = (Advertisement) this.headView.advAdapter.getItem(position);
        if (advertisement != null) {
            // With an empty or missing URL nothing opens, but the click is still tracked below.
            String url = (String) view.getTag(R.id.url);
            if (StringUtils.isNotEmpty(url)) {
                // The same channel value goes into the URL and into the traced type and
                // outer_channel fields.
                String channel = "1000001001";
                openAdView(advertisement.id + "", null, URLUtil.appendParam(url, "outer_channel", channel, true), "产品首页", "banner", channel);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    static {
        // Runs at class load, so joinPointPart is set before any onClick.
        initJoinPoints();
    }

    @SensorsTrace("recommend_click")
    private void openAdView(@SensorsTraceParam(value = "object_id") String id,
                            @SensorsTraceParam(value = "object_name") String name,
                            @SensorsTraceParam(value = "url") String link,
                            @SensorsTraceParam(value = "position") String pageName,
                            @SensorsTraceParam(value = "type") String channel,
                            @SensorsTraceParam(value = "outer_channel") String outerChannel) {
        // Arguments are packed in declaration order to match the traced parameters.
        JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, new Object[]{id, name, link, pageName, channel, outerChannel});
        openAdViewAroundAdvice(this, id, name, link, pageName, channel, outerChannel, joinPoint,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // reports the annotated call to the trace helper, then runs the method body
    private static final Object openAdViewAroundAdvice(ProductListHeadView$1 listener, String id, String name, String link,
            String pageName, String channel, String outerChannel, JoinPoint joinPoint, SensorsTraceHelper helper,
            ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // Trace failures are swallowed, so navigation still happens.
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        openAdViewBody(listener, id, name, link, pageName, channel, outerChannel, proceedingJoinPoint);
        return null;
    }

    private static final void openAdViewBody(ProductListHeadView$1 listener, String id, String name, String link,
            String pageName, String channel, String outerChannel, JoinPoint joinPoint) {
        // Navigates with the head view's context.
        Router.forUrl(listener.headView.getContext(), link).navigate();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ProductListHeadView.java", ProductListHeadView$1.class);
        joinPointPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openAdView", "com.alveza.sixapp.product.widget.ProductListHeadView$1", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "objectId:objectName:url:position:type:outerChannel", "", "void"), 88);
    }
}
