/*
 * Lets the user pick a customer to link with a visitor, whose visitor id and union id arrive in
 * the launching intent. Setup asks CustomsManager to load customers. When a
 * CustomerListChangeEvent arrives, the list, the letter side bar and the empty state are rebuilt
 * from the manager's list. A customer chosen from the list, or returned by the search page, goes
 * through a yes/no dialog; a yes sends the link request on a background thread and handles the
 * response on the UI thread. Clicks on the search header are also reported to the tracking helper.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.adapter.CustomerAdapter;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PinYinSort;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择客户并与访客关联
 */
public class RelateCustomActivity extends ToolBarCommonActivity implements SideBar.OnTouchingLetterChangedListener, CustomerAdapter.onActionClickListener {

    private XListView listView = null;
    private CustomerAdapter adapter = null;

    private View searchHeaderView;
    private View emptyView;
    private SideBar sideBar;

    /**
     * Static join point for analySearchClick, built once by the static initializer and reused on
     * every search click.
     */
    private static JoinPoint.StaticPart searchClickJoinPoint = null;
    private String visitorId; //访客id
    private String unionId; //union id

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_select_customlist);
        setTitle(getString(R.string.customer_relate));
    }

    @Override
    protected void initial() {
        // Views must be bound before listeners are set and before loading starts, because
        // bindListeners uses the adapter and side bar that bindViews creates.
        bindViews();
        bindListeners();
        loadIntentData();
    }

    /**
     * Request code handed to the search page, which onActivityResult and onItemClick2 compare
     * against; nothing in this class reassigns it.
     */
    private static int customRequestCode = 110; //关联客户跳转的code

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent nothing happens. A result without the "custom" extra leaves custom
        // null, which showRelateDialog ignores.
        if (data == null) return;
        Custom custom = null;
        if (data.hasExtra("custom")) {
            custom = (Custom) data.getSerializableExtra("custom");
        }
        if (requestCode == customRequestCode) {
            showRelateDialog(custom);
        }
    }

    /*
    *关联客户确认取消弹框
    * */
    private void showRelateDialog(final Custom custom){
        if (custom == null){
            return;
        }
        // Two-button dialog: the left button has an empty handler, and the right one starts the
        // link with state 0, the first attempt.
        TipsDialog tipsDialog = new TipsDialog.Builder(this).setType(2).setContentGravity(Gravity.CENTER)
                .setTitle((CharSequence) "温馨提示")
                .setContent((CharSequence) "是否将访客与该客户关联？")
                .setLeftText("否")
                .setRightText("是")
                .setDoubleListener(new TipsDialog.DoubleListener() {
                    @Override
                    public void onLeftClick() {

                    }
                    @Override
                    public void onRightClick() {
                        //将访客与该客户关联
                        relateCustomer2(custom.customerId, visitorId, unionId, 0);
                    }
                }).create();
        tipsDialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Only the search header opens the search page and sends the search_click trace; any other
        // view only reaches the superclass and the auto-track call.
        if (v.getId() == R.id.customer_header_search) {
            openCustomSearch();
            analySearchClick();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerListChangeEvent(CustomerListChangeEvent event) {
        // The loading dialog is hidden half a second later on the UI thread, while the list is
        // refreshed right away.
        TaskExecutor.scheduleTaskOnUiThread(500, this::hideLoadingDialog);

        refreshCustomList();
    }

    @Override
    public void onTouchingLetterChanged(String letter) {

        // i is an adapter index, and the list position adds the header count. The loop stops at
        // the first row whose flag equals the letter.
        for (int i = 0; i < adapter.getCount(); i++) {
            Custom item = adapter.getItem(i);

            if (item != null && item.getIndexFlag() != null && item.getIndexFlag()
                                                                   .equals(letter)) {
                listView.setSelection(i + listView.getHeaderViewsCount());
                break;
            }
        }
    }


    /**
     * One flag swaps the empty view against the side bar, list and search header; for example,
     * true shows only the empty view.
     */
    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        sideBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        searchHeaderView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Ids come from the "visitor_id" and "union_id" extras and stay null if absent; they are sent
     * unchanged in every link request.
     */
    protected void loadIntentData() {
        visitorId = getIntent().getStringExtra("visitor_id");
        unionId = getIntent().getStringExtra("union_id");
        // The list is only drawn in refreshCustomList, which runs from onCustomerListChangeEvent,
        // so the screen shows no rows until that event arrives.
        resetSearchState();
        ToastUtil.showLoadingToast(this);
    }

    private void resetSearchState() {
        CustomsManager.getInstance().load2();
        findViewById(R.id.customer_header_search).setEnabled(true);
    }

    protected void bindListeners() {
        sideBar.setOnTouchingLetterChangedListener(this);
        adapter.setOnActionClickListener(this);
        findViewById(R.id.customer_header_search).setOnClickListener(this);
    }

    protected void bindViews() {
        searchHeaderView = findViewById(R.id.customer_header_search);
        emptyView = findViewById(R.id.rl_no_customer);
        sideBar = (SideBar) findViewById(R.id.layout_sideBar);
        listView = (XListView) findViewById(R.id.listview);
        // The list has no paging: both pull actions are turned off and every row comes from
        // CustomsManager, shown through an adapter in mode 3.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new CustomerAdapter(this, 3);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemLongClick(Custom custom) {

    }

    /**
     * The toast appears on every refresh that ends with an empty adapter.
     */
    public void updateEmptyState() {
        if (adapter.isEmpty()) {
            setEmptyVisible(true);
            ToastUtils.toastMessage(this, "暂无客户，请先添加客户");
        }
        else {
            setEmptyVisible(false);
        }
    }

    /**
     * The search page gets no prefilled name plus this request code, so its pick comes back
     * through onActivityResult.
     */
    private void openCustomSearch() {
        CustomSearchActivity.startSearch(this, null,true, customRequestCode);
    }

    /*
    * 关联公共方式
    * */
    final void relateCustomer2(long customerId, String visitorId, String unionId, int state) {

        // Runs the store call in the background. State 0 is the first try; state 1 is the repeat
        // sent after the user confirms the server's message. The continuation runs on the UI
        // thread, so dialogs and toasts are shown from the main thread.
        Task.callInBackground(() -> ServiceManager.getService(CustomerStore.class)
                                   .relateCustomer(customerId, visitorId, unionId, state))
            .continueWith((Continuation<BaseResponse, Object>) task -> {
                // A faulted task gives a null result, which falls through to the failure toast.
                BaseResponse response = task.getResult();

                if (response != null) {

                    // For retCode "42060000" the server's msg is shown with cancel and continue.
                    // Continue repeats the same request with state 1; for example, customer 5 with
                    // the same visitor and union ids is sent again with state 1.
                    if (response.retCode.equals("42060000")) {

                        TipsDialog tipsDialog = new TipsDialog.Builder(this).setType(2).setContentGravity(Gravity.CENTER)
                                .setTitle((CharSequence) "温馨提示")
                                .setContent((CharSequence) response.msg)
                                .setLeftText("取消")
                                .setRightText("继续")
                                .setDoubleListener(new TipsDialog.DoubleListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }
                                    @Override
                                    public void onRightClick() {
                                        //将访客与该客户关联
                                        relateCustomer2(customerId, visitorId, unionId, 1);
                                    }
                                }).create();
                        tipsDialog.show();
                        return null;
                    }

                    // Any other code starting with "2" counts as success: a toast, then the screen
                    // closes. Every other code, or a null response, shows the failure toast.
                    if (response.retCode.startsWith("2")) {
                        ToastUtils.toastMessage(this, "关联成功！");
                        finish();
                        return null;
                    }
                }
                ToastUtils.toastMessage(this, "关联失败！");
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    private void refreshCustomList() {
        // Returns early while the adapter has not been created yet.
        if (adapter == null) return;
        adapter.setItems(CustomsManager.getInstance().getCustomList());
        updateSideBarIndex(CustomsManager.getInstance().getCustomList());
        // Runs after updateSideBarIndex, which always makes the side bar visible, so an empty list
        // ends with the side bar hidden again.
        updateEmptyState();
    }

    private void updateSideBarIndex(List<Custom> customs) {

        // Keeps list order and one entry per flag, taken only from rows marked first that have a
        // non-empty flag; for example, flags A(first), A, B(first) and an empty flag give [A, B].
        List<String> indexChars = new ArrayList<>();

        for (PinYinSort s : customs) {
            String index = s.getIndexFlag();

            if (s.isFirst() && StringUtils.isNotEmpty(index) && !indexChars.contains(index)) {
                indexChars.add(s.getIndexFlag());
            }
        }

        String[] chars = new String[indexChars.size()];
        sideBar.setIndexChars(indexChars.toArray(chars));
        sideBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick2(Custom custom) {
        // A picked row shows the confirm dialog when the request code is 110.
        if (customRequestCode == 110) {
            // 选客户展示弹窗确认
            showRelateDialog(custom);
        }
    }

    /**
     * Trace metadata: event search_click, with title and type both set to "关联客户".
     */
    @SensorsTrace(value = "search_click", paramsK = {"title", "type"}, paramsV = {"关联客户", "关联客户"})
    private void analySearchClick() {
        // Wraps this call as a join point over the static part and passes it to
        // aroundSensorsTrace, which does the reporting.
        JoinPoint joinPoint = Factory.makeJP(searchClickJoinPoint, this, this);
        aroundSensorsTrace(this, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // The join point's static part must exist before any click, so it is made when the class
        // loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RelateCustomActivity.java", RelateCustomActivity.class);
        searchClickJoinPoint = factory.makeSJP("method-execution",
                                         factory.makeMethodSig("2", "analySearchClick", "com.alveza.sixapp.custom.ui.activity.RelateCustomActivity", "", "", "", "void"),
                                         259);
    }

    private static final Object aroundSensorsTrace(RelateCustomActivity activity, JoinPoint joinPoint,
            SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // The trace only runs when the signature's method carries @SensorsTrace, and any exception
        // from the helper is swallowed so reporting cannot break the click. afterSensorsTrace then
        // runs with an empty body, and null is returned.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.traceMethod(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            }
            catch (Exception e) {
                // 忽略埋点异常
            }
        }
        afterSensorsTrace(activity, proceedingJoinPoint);
        return null;
    }

    // analySearchClick 的原方法体
    private static final void afterSensorsTrace(RelateCustomActivity activity, JoinPoint joinPoint) {
    }
}
