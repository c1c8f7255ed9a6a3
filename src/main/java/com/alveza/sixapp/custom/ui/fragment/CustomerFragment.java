/*
 * Shows the customer list with a summary header, a letter side bar and a long-press menu that
 * changes a customer's type. It implements the CustomerListView callbacks (showCustomList,
 * showRemind, hideProgress, showEmpty, onRetry, showErrorCode) for CustomerPresenter, which
 * initView creates after the views and listeners are ready. Pull-to-refresh, onResume and becoming
 * visible ask the presenter to reload. A long press builds a menu from the customer's type (0, 1
 * or 2). A chosen item runs setUnsoldType or setSoldedType, which record a trace event for the
 * annotated method and then ask CustomsManager to store the new type. onRetry, hideProgress and
 * showEmpty share the loadingView overlay inside rootView2.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.custom.iview.CustomerListView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.presenter.CustomerPresenter;
import com.alveza.sixapp.custom.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.custom.ui.activity.CustomSearchActivity;
import com.alveza.sixapp.custom.ui.adapter.CustomerAdapter;
import com.alveza.sixapp.custom.ui.view.CustomHeadView;
import com.alveza.sixapp.ui.dialog.CommMenuDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Description: 客户列表
 */
public class CustomerFragment extends BaseFragment implements CustomerListView, XListView.IXListViewListener,
        CustomerAdapter.onActionClickListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener {

    /**
     * Loading overlay, inflated once in onRetry and reused; hideProgress and showEmpty remove it
     * from rootView2 and set it to null, so the next onRetry inflates a new one.
     */
    View loadingView;
    /**
     * Container that the loading overlay is added to and removed from.
     */
    RelativeLayout rootView2;

    /**
     * Created in initPresenter; onDestroy destroys it and sets it to null, which is why
     * setUserVisibleHint checks for null before using it.
     */
    CustomerPresenter presenter;
    XListView listView;
    TextView indexFlagView;
    SideBar sideBar;
    CustomerAdapter adapter;
    View emptyView;

    LinearLayout searchHeader;

    /**
     * Header row added to the list in findViews; it shifts list positions by one and receives the
     * remind data in showRemind.
     */
    CustomHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_customer_layout;
    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        CustomSearchActivity.start(getActivity(), "", false, 0);
    }

    private static final void setSoldedType_XRK_AOP_AROUND(final CustomerFragment mb, Custom model, boolean sold,
            JoinPoint jp, EventTraceHelper eventTraceHelper, ProceedingJoinPoint pjp) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // 点击事件记录
                EventTraceHelper.traceEvent(eventTraceHelper, method, pjp.getThis(), pjp.getArgs());
            } catch (Exception e) {
            }
        }
        updateSoldState_XRK_AOP_AROUND(mb, model, sold, pjp);

    }

    /**
     * Same as the sold variant, but it ends by calling updateUnsoldState with the unsold flag.
     */
    private static final void setUnsoldType_XRK_AOP_AROUND(final CustomerFragment mb, Custom model, boolean unsold,
            JoinPoint jp, EventTraceHelper eventTraceHelper, ProceedingJoinPoint pjp) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // 点击事件记录
                EventTraceHelper.traceEvent(eventTraceHelper, method, pjp.getThis(), pjp.getArgs());
            } catch (Exception e) {
            }
        }
        updateUnsoldState_XRK_AOP_AROUND(mb, model, unsold, pjp);
    }

    /**
     * 构建长按菜单项，type：0 未标记，1 准客户，2 已签单
     */
    private List<String> buildMenuItems(Custom custom) {
        // Any type other than 0, 1 or 2 matches no case and yields an empty menu. For the three
        // known types, item 0 is always the prospect action and item 1 the signed action, which is
        // the order showMenu relies on.
        final List<String> menuItems = new ArrayList<>();
        switch (custom.type) {
        case 0:
            menuItems.add("标为准客户");
            menuItems.add("标为已签单");
            break;
        case 1:

            menuItems.add("取消准客户");
            menuItems.add("标为已签单");

            break;
        case 2:
            menuItems.add("标为准客户");
            menuItems.add("取消已签单");
            break;
        }
        return menuItems;
    }

    /**
     * Opens a menu built from the customer's current type; the dialog is dismissed before the
     * chosen action runs.
     */
    private void showMenu(final Custom custom) {
        final CommMenuDialog dialog = new CommMenuDialog(getActivity());
        dialog.setItems(buildMenuItems(custom));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 0 toggles the prospect mark and position 1 the signed mark. The flag
                // passed tells whether the customer already has that type, e.g. type 1 picking
                // position 0 passes true and ends as type 0.
                switch (position) {
                case 0:
                    setUnsoldType(custom, custom.type == 1);
                    break;
                case 1:
                    setSoldedType(custom, custom.type == 2);
                    break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        dialog.show();

    }

    /**
     * The annotation names two trace events and marks paid as the selector. The method builds a
     * join point from soldedTypeJoinPoint with this fragment and both arguments, then hands it to
     * the around step, which traces and then updates. Example: a type 0 customer picks 标为已签单, paid
     * is false, and the customer becomes type 2.
     */
    @EventTrace({ "app-customer-index_customer_one-unpaid", "app-customer-index_customer_one-paid" })
    private void setSoldedType(Custom model, @EventTraceSelector boolean paid) {
        JoinPoint jp = Factory.makeJP(soldedTypeJoinPoint, this, this, model, Conversions.booleanObject(paid));
        setSoldedType_XRK_AOP_AROUND(this, model, paid, jp, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) jp);
    }

    /**
     * Works like setSoldedType but with unsoldTypeJoinPoint: unpaid is true for a type 1 customer,
     * who goes back to type 0; otherwise the customer becomes type 1.
     */
    @EventTrace({ "app-customer-index_customer_one-unready", "app-customer-index_customer_one-ready" })
    private void setUnsoldType(Custom model, @EventTraceSelector boolean unpaid) {
        JoinPoint jp = Factory.makeJP(unsoldTypeJoinPoint, this, this, model, Conversions.booleanObject(unpaid));
        setUnsoldType_XRK_AOP_AROUND(this, model, unpaid, jp, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) jp);
    }

    /**
     * Feeds the side bar the index flags of customers marked first in their group, skipping empty
     * flags and repeats and keeping list order. For flags A(first), A, B(first) it gets ["A",
     * "B"].
     */
    private void updateIndexBar(List<Custom> customs) {
        final List<String> indexChars = new ArrayList<String>();
        for (Custom customer : customs) {
            final String indexFlag = customer.getIndexFlag();
            if (customer.isFirst() && StringUtils.isNotEmpty(indexFlag) && !indexChars.contains(indexFlag)) {
                indexChars.add(customer.getIndexFlag());
            }
        }
        String[] charsArr = new String[indexChars.size()];
        sideBar.setIndexChars(indexChars.toArray(charsArr));
    }

    @Override
    public void showEmpty3() {
        // Scrolls smoothly to the top, then schedules a UI-thread task that sets selection 0
        // directly, so the list ends at the top even if the smooth scroll does not get there.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
            TaskExecutor.scheduleTaskOnUiThread(200, new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    /**
     * Clears the loading overlay and shows the list and search header as hideProgress does, but
     * leaves the refresh time unchanged.
     */
    @Override
    public void showEmpty() {
        rootView2.removeView(loadingView);
        loadingView = null;
        listView.setVisibility(View.VISIBLE);
        searchHeader.setVisibility(View.VISIBLE);
        listView.stopRefresh();
    }

    @Override
    public void hideProgress() {
        rootView2.removeView(loadingView);
        loadingView = null;
        listView.setVisibility(View.VISIBLE);
        searchHeader.setVisibility(View.VISIBLE);
        listView.stopRefresh();
        // Stamps the pull-to-refresh header with the time this load finished.
        listView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void showCustomList(List<Custom> customs) {
        // The adapter gets the list even when it is null or empty; only the side bar and the empty
        // view depend on the size check.
        adapter.setItems(customs);
        if (customs != null && customs.size() > 0) {
            updateIndexBar(customs);
            sideBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the loading overlay over the content: it inflates the overlay once and hides the list,
     * side bar and search header. It then adds the overlay to rootView2 filling the parent.
     */
    @Override
    public void onRetry() {
        if (loadingView == null) {
            loadingView = View.inflate(getActivity(), R.layout.view_loading_state_layout, null);
        }
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        // A view can have only one parent, so the overlay is detached from any earlier parent
        // before addView; otherwise a second onRetry without a removal in between would throw
        // IllegalStateException.
        RelativeLayout parent = (RelativeLayout) loadingView.getParent();
        if (parent != null) {
            parent.removeView(loadingView);
        }
        rootView2.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        searchHeader.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the search header is handled; every click is still reported to the analytics helper
        // afterwards.
        switch (v.getId()) {
        case R.id.customer_header_search:
            openSearch();
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed and dropped and the header view reset before super.onDestroy
        // runs.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        if (headView != null) {
            headView.reset();
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reached from pull-to-refresh and from onResume; presenter is non-null only between
        // initView and onDestroy.
        presenter.refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when this fragment is marked visible to the user, so a fragment
        // marked not visible does not reload.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleRes(R.string.customer_text);
    }

    @Override
    public void onItemClick2(Custom customer) {
        CustomArchivesActivity.startWithCustom(getActivity(), customer);
    }

    @Override
    public void onItemLongClick(Custom custom) {
        showMenu(custom);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Scans the adapter for the first customer whose index flag equals the touched letter and
        // jumps there; if none matches, the list does not move.
        for (int index = 0; index < adapter.getCount(); index++) {
            Custom custom = adapter.getItem(index);
            if (custom != null && custom.getIndexFlag() != null && custom.getIndexFlag().equals(letter)) {
                // Header views come before adapter rows, so the adapter index is shifted. With one
                // header view, a match at index 3 selects list position 4.
                listView.setSelection(index + listView.getHeaderViewsCount());
                break;
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, the list is reloaded only if the presenter exists and
        // reports that its list is already loaded.
        if (isVisibleToUser) {
            if (presenter != null) {
                if (presenter.isListLoaded()) {
                    presenter.loadCustoms();
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Order matters: findViews creates listView, adapter and sideBar, which bindListeners
        // uses, and the presenter is created only after both have run.
        findViews();
        bindListeners();
        initPresenter();
    }

    protected void initPresenter() {
        presenter = new CustomerPresenter(this);
    }

    protected void bindListeners() {
        listView.setXListViewListener(this);
        adapter.setOnActionClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        searchHeader.setOnClickListener(this);
    }

    protected void findViews() {
        rootView2 = (RelativeLayout) getRootView().findViewById(R.id.root_view);
        listView = (XListView) getRootView().findViewById(R.id.all_customer_listview);
        searchHeader = (LinearLayout) getRootView().findViewById(R.id.customer_header_search);
        // The search header and side bar stay hidden until a load result arrives. hideProgress and
        // showEmpty then show the header, and showCustomList shows the side bar.
        searchHeader.setVisibility(View.GONE);
        headView = new CustomHeadView(getActivity());
        // The head view is added as a list header before the adapter is set; it shifts the
        // positions used in onTouchingLetterChanged.
        listView.addHeaderView(headView);
        // Only pull-to-refresh is enabled; load-more stays off, matching the empty onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.hideFooter();

        sideBar = (SideBar) getRootView().findViewById(R.id.layout_sideBar);
        sideBar.setVisibility(View.GONE);
        indexFlagView = (TextView) getRootView().findViewById(R.id.all_customer_indexflag_textView);
        // The side bar shows the touched letter in this text view.
        sideBar.setTextView(indexFlagView);

        adapter = new CustomerAdapter(getActivity(), 1);
        listView.setAdapter(adapter);

        emptyView = getRootView().findViewById(R.id.empty_view);
    }

    @Override
    public void showErrorCode(int code) {
        ToastUtils.toastMessage(getActivity(), code);
    }

    @Override
    public void showRemind(CustomRemind customRemind) {
        final boolean valid = customRemind != null;
        if (headView == null) {
            return;
        }
        // A null remind is replaced with an empty CustomRemind, so setData never receives null.
        headView.setData(valid ? customRemind : new CustomRemind());
    }

    private static final void updateSoldState_XRK_AOP_AROUND(final CustomerFragment mb, Custom model, boolean sold,
            JoinPoint jp) {
        // sold means the customer is already type 2, so it returns to type 0; otherwise it becomes
        // type 2.
        final int targetType = sold ? 0 : 2;
        CustomsManager.getInstance().updateCustomType(model.customerId, targetType);
    }

    private static final void updateUnsoldState_XRK_AOP_AROUND(final CustomerFragment mb, Custom model, boolean unsold,
            JoinPoint jp) {
        // unsold means the customer is already type 1, so it returns to type 0; otherwise it
        // becomes type 1.
        final int targetType = !unsold ? 1 : 0;
        CustomsManager.getInstance().updateCustomType(model.customerId, targetType);
    }

    // 上拉加载已关闭，无需处理
    @Override
    public void onLoadMore() {
    }

    /**
     * Static descriptions of the two traced methods, built once in the static block below and
     * passed into every join point that setSoldedType and setUnsoldType create.
     */
    private static JoinPoint.StaticPart unsoldTypeJoinPoint = null;
    private static JoinPoint.StaticPart soldedTypeJoinPoint = null;

    static {
        // Runs when the class loads, so both static parts exist before any menu action can use
        // them.
        Factory factory = new Factory("CustomerFragment.java", CustomerFragment.class);
        unsoldTypeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setUnsoldType",
                "com.alveza.sixapp.custom.ui.fragment.CustomerFragment", "com.alveza.sixapp.custom.entity.Custom:boolean",
                "custom:unsoldCustom", "", "void"), 253);
        soldedTypeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setSoldedType",
                "com.alveza.sixapp.custom.ui.fragment.CustomerFragment", "com.alveza.sixapp.custom.entity.Custom:boolean",
                "custom:soldedPay", "", "void"), 264);
    }

}
