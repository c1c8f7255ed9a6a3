/*
 * Hosts the follow-up record list for one customer. initial reads customer_id and customer_name
 * from the launching intent. When the id is missing or not positive, it shows a toast and closes
 * the screen; otherwise it adds a FollowListFragment into the container layout. The toolbar's
 * right button opens the follow-up editor route with the same id and name and a type of 2.
 * analyAppClick reports click tracking for that button by building a JoinPoint from the static
 * part prepared in the class initializer and passing it to sensorsTraceAround.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.fragment.FollowListFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * 跟进记录 列表界面
 */

public class FollowListActivity extends ToolBarCommonActivity {

    /**
     * Set in initial from the intent. The -1 default for an absent extra, or any value at or below
     * zero, ends the screen.
     */
    private long customerId;
    private String customerName;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.title_list_follow);
        setRightButtonText("添加记录");
        // Registers the right button for click tracking, with customerName as the traced
        // "information" value as the field holds it at this call.
        analyAppClick(this, getRightButtonView(), "跟进记录", "添加记录", customerName);
    }

    @Override
    protected void initial() {
        customerId = getIntent().getLongExtra("customer_id", -1L);
        customerName = getIntent().getStringExtra("customer_name");
        // An absent extra gives -1, so both missing and zero ids stop here. The return keeps the
        // fragment from being added to a finishing screen.
        if (customerId <= 0) {
            ToastUtils.toastMessage(this, "页面丢失！");
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FollowListFragment listFragment = new FollowListFragment();
        transaction.add(R.id.fl_container, listFragment);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // instead of throwing as commit would.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Passes the customer id and name read in initial on to the editor, together with type 2.
        Router.forUrl(this, RouterConstants.buildUri("crm/customer/editFollow"))
                .withInt("type", 2)
                .withLong("customer_id", customerId)
                .withString("customer_name", customerName)
                .navigate();
    }

    private static final void analyAppClickBody(FollowListActivity followListActivity,
        Context context, View view,
        String name, String typeName, String customerName, JoinPoint thisJoinPoint) {

    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context,
        @SensorsTraceView View view, @SensorsTraceParam("type") String name,
        @SensorsTraceParam("$element_content") String typeName,
        @SensorsTraceParam("information") String customerName) {
        // Packs the five arguments into a JoinPoint in parameter order, so the tracing helper
        // reads them back through getArgs.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this,
            new Object[]{context, view, name, typeName, customerName});
        sensorsTraceAround(this, context, view, name, typeName, customerName, joinPoint,
            SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Assigned in the static initializer, so it is set before any instance can call analyAppClick.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    private static final Object sensorsTraceAround(FollowListActivity followListActivity,
        Context context, View view, String name, String typeName, String customerName, JoinPoint joinPoint,
        SensorsTraceHelper instance, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Tracing runs only when the resolved method carries @SensorsTrace. Any Exception from
        // dispatchTrace is swallowed, so a tracing failure does not stop the body call after it.
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(instance, method, proceedingJoinPoint.getThis(),
                    proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // ignore any exception
            }
        }
        // The body runs whether or not tracing happened. The around method returns null because
        // the traced method is void.
        analyAppClickBody(followListActivity, context, view, name, typeName, customerName, proceedingJoinPoint);
        return null;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes analyAppClick by declaring type, name, parameter types and parameter names;
        // sensorsTraceAround resolves this through getSignature to a Method to check its
        // annotation.
        Factory factory = new Factory("FollowListActivity.java",
            FollowListActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("4", "analyAppClick",
                "com.alveza.sixapp.custom.ui.activity.FollowListActivity",
                "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String",
                "context:view:type:elementContent:information", "", "void"), 66);
    }
}
