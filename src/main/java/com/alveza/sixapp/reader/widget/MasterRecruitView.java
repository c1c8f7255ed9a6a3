/*
 * Shows a recruiting banner image that opens a fixed web page when tapped and then records a
 * traced event. The static join point is built once when the class loads. Each click has analy
 * wrap its three arguments in a join point and pass them to traceAnalysis. traceAnalysis resolves
 * the annotated method from the signature and hands the method, target and arguments to
 * EventTraceHelper. setSource and setFrom must be called before a click, or the event carries
 * nulls.
 */
package com.alveza.sixapp.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MasterRecruitView extends RelativeLayout {
    /**
     * Shared static signature of analy, set by initJoinPoints in the static block below, so it is
     * ready before any instance can call analy.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    static {
        initJoinPoints();
    }

    private String source;
    private String from;

    private RelativeLayout container;
    private ImageView imageView;

    /**
     * The annotation parameters name the three arguments "id", "from" and "to" for the trace. The
     * click handler passes source, from and the URL in that order.
     */
    @EventTrace("app-headline_master_recruit")
    private void analy(@EventTraceParam("id") String emcee, @EventTraceParam("from") String source, @EventTraceParam("to") String link) {
        // Combines the static part with this instance and the actual arguments, so the trace sees
        // the real runtime values.
        JoinPoint joinPoint = Factory.makeJP(MasterRecruitView.joinPoint, this, this, new Object[]{emcee, source, link});
        traceAnalysis(this, emcee, source, link, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public MasterRecruitView(Context context) {
        this(context, null);
    }

    public MasterRecruitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MasterRecruitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private static final Object traceAnalysis(MasterRecruitView i , String emcee, String source, String link, JoinPoint joinPoint, EventTraceHelper aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Only a method carrying EventTrace is reported. Any exception from the tracer is
        // swallowed, so a tracing failure never breaks the click.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.traceEvent(aspect, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        recordAnalysis(i, emcee, source, link, proceedingJoinPoint);
        return null;
    }

    private static final void recordAnalysis(MasterRecruitView i, String emcee, String source, String link, JoinPoint joinPoint) {
    }

    private void initViews() {
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.view_master_recruit, this, true);

        container = (RelativeLayout) findViewById(R.id.container);
        imageView = (ImageView) findViewById(R.id.ivImage);

        // The order on a tap is navigate first, then the custom trace, then the Sensors click
        // tracking.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String url = "https://bxr.im/activity/html/mRecruitMaster/html/index.html";
                Router.forUrl(v.getContext(), url).navigate();

                analy(source, from, url);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MasterRecruitView.java", MasterRecruitView.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analy", "com.alveza.sixapp.reader.widget.MasterRecruitView", "java.lang.String:java.lang.String:java.lang.String", "source:form:to", "", "void"), 65);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Pads the inner container, not this view. The container exists as soon as the constructor
     * returns.
     */
    public void setContainerPadding(int left,int top,int right,int bottom){
        container.setPadding(left,top,right,bottom);
    }
}
