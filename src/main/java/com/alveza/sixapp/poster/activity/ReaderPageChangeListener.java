/*
 * Page-change listener for the reader tabs. On each page selection it reports the call to
 * EventTraceHelper through a join point, whose static part is built once in a static initializer,
 * and then hands the position to the activity's selectTab. A failure in tracing is caught and
 * ignored, so tab handling still runs.
 */
package com.alveza.sixapp.poster.activity;

import androidx.viewpager.widget.ViewPager;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ReaderPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Built once by initJoinPoints in the static block and shared by every instance.
     * onPageSelected uses it to make the join point for each call.
     */
    private static JoinPoint.StaticPart pageSelectJoinPoint = null;
    final ReaderActivity activity;

    static {
        initJoinPoints();
    }

    @Override
    @EventTrace("app-reader-tab-change")
    public void onPageSelected(@EventTraceParam(isValueAutoPlusOne = true, value = "position") int position) {
        // Wraps this listener and the boxed position into the join point that traceOnPageSelected
        // receives.
        JoinPoint point = Factory.makeJP(pageSelectJoinPoint, this, this, Conversions.intObject(position));
        traceOnPageSelected(this, position, point, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ReaderActivity.java", ReaderPageChangeListener.class);
        pageSelectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageSelected", "com.alveza.sixapp.poster.activity.ReaderPageChangeListener", "int", "position", "", "void"), 104);
    }

    private static Object traceOnPageSelected(ReaderPageChangeListener listener, int position, JoinPoint joinPoint, EventTraceHelper aspect, ProceedingJoinPoint proceedingPoint) {
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        // Tracing runs only when the resolved method carries EventTrace. The page handling after
        // it runs either way.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(aspect, method, proceedingPoint.getTarget(), proceedingPoint.getArgs());
            } catch (Exception e) {
            }
        }
        doOnPageSelected(listener, position, proceedingPoint);
        return null;
    }

    ReaderPageChangeListener(ReaderActivity readerActivity) {
        this.activity = readerActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Does the listener's actual page work: the activity hides the selected tab's dot and
     * re-requests that tab's notices.
     */
    private static final void doOnPageSelected(ReaderPageChangeListener listener, int position, JoinPoint joinPoint) {
        listener.activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
