/*
 * Hosts the course list container fragment under a bar with a back button and a collection button.
 * The fragment is added only when the container is empty, and the collection button goes through
 * openCollect, whose call first reports a tracking event and then navigates to the
 * learn/courseCollection route. Every resume also posts the play warning dialog event.
 */
package com.alveza.sixapp.learn.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.CourseListContainerFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.CommonActivity;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * mod : 学习模块
 * desc: 学习列表页
 */
public class CourseListActivity extends CommonActivity implements View.OnClickListener {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_course_list_layout);
    }

    @Override
    protected void initial() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        // After the activity is recreated the restored fragment is already in the container, so
        // adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CourseListContainerFragment fragment = new CourseListContainerFragment();
        transaction.add(R.id.fl_container, fragment);
        // Unlike commit, this does not throw if state has already been saved; the added fragment
        // can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                openCollect();
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper after it is handled, including ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static JoinPoint.StaticPart tracePoint = null;
    //点击打开我的收藏埋点
    @EventTrace(value = "app-study-courselist-mycollect")
    private void openCollect() {
        // Builds the join point from the static tracePoint and hands it to the advice, which
        // reports the event and then runs openCollectBody.
        JoinPoint point = Factory.makeJP(tracePoint, this, this);
        openCollectAdvice(this, point, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    //埋点切面：先上报事件，再执行原方法体
    private static final Object openCollectAdvice(CourseListActivity activity, JoinPoint point, EventTraceHelper helper,
            ProceedingJoinPoint proceedingPoint) {
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        // Reporting happens only for methods with @EventTrace, and its exceptions are ignored so
        // navigation still runs.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.handleTrace(helper, method, proceedingPoint.getThis(), proceedingPoint.getArgs());
            } catch (Exception e) {}
        }
        openCollectBody(activity, proceedingPoint);
        return null;
    }

    private static final void openCollectBody(CourseListActivity activity, JoinPoint point) {
        Router.forUrl(activity, RouterConstants.buildUri("learn/courseCollection")).navigate();
    }

    private static void initJoinPoints(){
        Factory factory = new Factory("CourseListActivity.java", CourseListActivity.class);
        tracePoint =  factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openCollect", "com.alveza.sixapp.learn.activity.CourseListActivity", "", "", "", "void"), 55);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on each resume, not only on first start.
        PlayPresenter.postWarningDialogEvent();
    }

    static {
        initJoinPoints();
    }

}
