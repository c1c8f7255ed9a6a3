package com.alveza.sixapp.learn.fragment;

import androidx.viewpager.widget.ViewPager;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.managers.NoticeManager;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

    /**
     * Page listener for the question tabs. Only onPageSelected does work, and it is traced before
     * its body runs.
     */
    class QuestionListContainerFragment$2 implements ViewPager.OnPageChangeListener {
        private static JoinPoint.StaticPart onPageSelectedJoinPoint = null;
        final QuestionListContainerFragment fragment;

        static {
            // The static part must be ready before the first page selection builds a join point.
            initJoinPoints();
        }

        QuestionListContainerFragment$2(QuestionListContainerFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("QuestionListContainerFragment.java", QuestionListContainerFragment$2.class);
            onPageSelectedJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onPageSelected", "com.alveza.sixapp.learn.fragment.QuestionListContainerFragment$2",
                    "int", "position", "", "void"), 113);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        @EventTrace(
                value = "app-study-question_tab"
        )
        public void onPageSelected(@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position) {
            // Conversions.intObject boxes the position so it can be passed as a join point
            // argument.
            JoinPoint joinPoint = Factory.makeJP(onPageSelectedJoinPoint, this, this, Conversions.intObject(position));
            onPageSelectedAdvice(this, position, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static final Object onPageSelectedAdvice(QuestionListContainerFragment$2 listener, int position,
                JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Tracing failures are swallowed so the notice handling below still runs.
            if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                try {
                    EventTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                } catch (Exception e) {
                    // 埋点异常忽略
                }
            }
            onPageSelectedBody(listener, position, proceedingJoinPoint);
            return null;
        }

        private static final void onPageSelectedBody(QuestionListContainerFragment$2 listener, int position,
                JoinPoint joinPoint) {
            // Selecting position 1 reports the expert notice as clicked. Any other position
            // repeats the notice lookup instead.
            if(position == 1) {
                NoticeManager.dispatchNoticeClick("learn_expert_update");
            } else {
                listener.fragment.updateExpertNotice();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
