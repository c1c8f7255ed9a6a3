/*
 * Manages a customer list filtered by one type value. It loads through
 * CustomsManager.loadCustomsByType and reloads whenever list-change or last-follow events arrive.
 * Two user actions, pin toggling and moving a customer's type, run through AspectJ join points:
 * the public method builds a JoinPoint from a static part set up in the static initializer. The
 * matching around method passes it to EventTraceHelper and then runs the body method, which shows
 * an updating state and asks CustomsManager to save the change.
 */
package com.alveza.sixapp.presenter;

import android.content.Context;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.CustomLasteFollowRefreshEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomTypeEvent;
import com.alveza.sixapp.custom.event.CustomTypeListEvent;
import com.alveza.sixapp.custom.event.CustomTypeTopEvent;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.iview.CustomTypeListView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.iview.IView;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerTypePresenter extends NetBasePresenter {

    private CustomTypeListView view;
    /**
     * The customer type this list shows; passed to loadCustomsByType on every reload. Type 1 also
     * selects how pin actions are traced.
     */
    private int type;

    public CustomerTypePresenter(IView iView, int res) {
        super(iView);
        view = (CustomTypeListView) iView;
        type = res;
    }

    public void reloadList() {
        view.showLoading();
        CustomsManager.getInstance().loadCustomsByType(type);
    }

    public void updateCustomer(Custom custom, Context context) {
        if (custom != null) {
            // hasTop is the customer's pin state before the toggle. unsoldCustomer is true only
            // when this list's type is 1, and that flag is marked as the selector between the two
            // event names on the annotation.
            updateCustomerAndAnalyse(custom, context, custom.hasTop(), type == 1);
        }
    }

    @EventTrace({"app-customer-readylist_one-mark", "app-customer-paidlist_one-mark"})
    private void updateCustomerAndAnalyse(Custom custom, Context context, @EventTraceParam(value = "type", selector = {"untop", "top"}) boolean hasTop,
                                          @EventTraceSelector boolean unsoldCustomer) {
        // The arguments are wrapped in the same order as the parameter names in the static part;
        // the booleans are boxed for the Object array.
        JoinPoint joinPoint = Factory.makeJP(updateCustomerAndAnalysePointcut, this, this,
                new Object[]{custom, context, Conversions.booleanObject(hasTop), Conversions.booleanObject(unsoldCustomer)});
        updateCustomerAndAnalyseAround(this, custom, context, hasTop, unsoldCustomer, joinPoint,
                EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    @EventTrace(paramsK = "type", paramsV = "paid", value = "app-customer-readylist_one-mark") // 至成交
    public void setCustomerType(Custom custom, Context context) {
        // setCustomerTypePointcut must already be set when this runs; the static initializer at
        // the end of the class ensures that.
        JoinPoint joinPoint = Factory.makeJP(setCustomerTypePointcut, this, this, custom, context);
        setCustomerTypeAround(this, custom, context, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports the traced event, then runs the original setCustomerType body.
    private static final Object setCustomerTypeAround(CustomerTypePresenter presenter, Custom custom, Context context,
                                                      JoinPoint joinPoint, EventTraceHelper helper,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
        // The reflected Method carries the EventTrace annotations, and it is passed to traceEvent
        // with the target and arguments. Methods without the annotation skip tracing and go
        // straight to the body.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracing failures must not block the action
            }
        }
        setCustomerTypeBody(presenter, custom, context, proceedingJoinPoint);
        // The body is void, so the around method returns null.
        return null;
    }

    // Reports the traced event, then runs the original updateCustomerAndAnalyse body.
    private static final Object updateCustomerAndAnalyseAround(CustomerTypePresenter presenter, Custom custom,
                                                               Context context, boolean hasTop, boolean unsoldCustomer,
                                                               JoinPoint joinPoint, EventTraceHelper helper,
                                                               ProceedingJoinPoint proceedingJoinPoint) {
        // Same flow as setCustomerTypeAround: trace first if annotated, then always run the body.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracing failures must not block the action
            }
        }
        updateCustomerAndAnalyseBody(presenter, custom, context, hasTop, unsoldCustomer, proceedingJoinPoint);
        return null;
    }

    private static final void updateCustomerAndAnalyseBody(CustomerTypePresenter presenter, Custom custom,
                                                           Context context, boolean hasTop, boolean unsoldCustomer,
                                                           JoinPoint joinPoint) {
        // Toggles pinning on the passed object before saving. Example: a pinned customer (hasTop
        // true) gets top 0 and topTime 0; an unpinned one gets top 1 and the current time in
        // milliseconds as topTime.
        if (hasTop) {
            custom.top = 0;
            custom.topTime = 0;
        } else {
            custom.top = 1;
            custom.topTime = System.currentTimeMillis();
        }
        presenter.view.showUpdating();
        // The completed update is reported back through a CustomTypeTopEvent, which refreshes the
        // list.
        CustomsManager.getInstance().updateTop(custom);
    }

    private static final void setCustomerTypeBody(CustomerTypePresenter presenter, Custom custom, Context context,
                                                  JoinPoint joinPoint) {
        presenter.view.showUpdating();
        // Moves the customer to type 2 by id only; the local Custom object is not changed here.
        // The updated record comes back through a CustomTypeEvent.
        CustomsManager.getInstance().updateCustomType(custom.customerId, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerListChangeEvent(CustomerListChangeEvent event) {
        // Any change to the overall list triggers a fresh load of this type's subset, whatever the
        // event's state.
        CustomsManager.getInstance().loadCustomsByType(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTypeListEvent(CustomTypeListEvent event) {
        view.setCustomers(event.customs);
        view.stopRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTypeTopEvent(CustomTypeTopEvent event) {
        view.notifyTopChanged();
        view.stopRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTypeEvent(CustomTypeEvent event) {
        switch (event.state) {
            case 1:
                Custom newData = event.data;
                // On success a non-null updated customer replaces its row in place; on failure a
                // network error toast is shown and the refresh is not stopped.
                if (newData != null)
                    view.updateItem(newData);
                view.stopRefresh();
                break;
            case 3:
                view.showToast(R.string.error_bad_network);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomLasteFollowRefreshEvent(CustomLasteFollowRefreshEvent event) {
        CustomsManager.getInstance().loadCustomsByType(type);
    }


    /**
     * Both static parts start as null and are filled by initJoinPoints in the static block below.
     * These initializers appear before that block, so Java runs them first and the block's
     * assignments are kept.
     */
    private static JoinPoint.StaticPart updateCustomerAndAnalysePointcut = null;
    private static JoinPoint.StaticPart setCustomerTypePointcut = null;

    private static void initJoinPoints() {
        // Builds one method-execution static part for each traced method, from its declaring
        // class, parameter types and parameter names.
        Factory factory = new Factory("CustomerTypePresenter.java", CustomerTypePresenter.class);
        updateCustomerAndAnalysePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateCustomerAndAnalyse", "com.alveza.sixapp.presenter.CustomerTypePresenter", "com.alveza.sixapp.custom.entity.Custom:android.content.Context:boolean:boolean", "custom:context:hasTop:unsoldCustomer", "", "void"), 62);
        setCustomerTypePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCustomerType", "com.alveza.sixapp.presenter.CustomerTypePresenter", "com.alveza.sixapp.custom.entity.Custom:android.content.Context", "custom:context", "", "void"), 76);
    }

    static {
        // Runs once when the class loads, before any instance can call makeJP with these static
        // parts.
        initJoinPoints();
    }


}
