/*
 * Shows one customer's archive page: a header with the customer's details, buttons to call or
 * write a follow-up, and tabbed pages built from tags that the presenter reports. initView finds
 * and wires the views first, then initData works out the customer id and name from the arguments
 * and reloads the customer record from the local customer DAO by that id. initData then creates
 * the presenter. The presenter answers through showArchivesCustom, showArchivesTags and
 * showArchivesType. Pull-to-refresh is passed on to the current tab page, and the refresh
 * indicator is cleared only when a DevelopmentLoadEvent with action 0 arrives on the main thread.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.DevelopmentLoadEvent;
import com.alveza.sixapp.custom.iview.CustomArchivesHomeView;
import com.alveza.sixapp.custom.presenter.CustomArchivesHomePresent;
import com.alveza.sixapp.custom.ui.view.CustomArchivesHeadView;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.learn.view.CollapsedHeightRelativeLayout;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomArchivesHomeFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        CustomArchivesHomeView {
    private XRecyclerView recyclerView;
    private CustomArchivesHeadView headView;
    private LinearLayout callButtonLayout;
    private LinearLayout followButtonLayout;

    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private CollapsedHeightRelativeLayout collapsedLayout;
    private CustomArchivesHomePresent presenter;
    private FragmentStatePageAdapter pagerAdapter;
    /**
     * Set first from the arguments, then replaced by the database lookup, so it may be null until
     * the presenter supplies a record through showArchivesCustom.
     */
    private Custom custom;
    /**
     * Stays 0 when the arguments carry neither a Custom nor a customer_id.
     */
    private long customerId;
    private String customerName;
    /**
     * Does nothing when there is no record or no phone number; initData hides the call button in
     * the same cases.
     */
    private void callCustomer() {
        if (custom != null) {
            if (!StringUtils.isEmpty(custom.latestPhone)) {
                AndroidUtils.call(getContext(), custom.latestPhone);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_archives_home;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on initData having created the presenter; clearing it means a later initData
        // builds a new one.
        presenter.onDestroy();
        presenter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEvent(DevelopmentLoadEvent event) {
        switch (event.action) {
            // Action 0 stops both the refresh and the load-more indicators; every other action is
            // ignored.
            case 0:
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        //下拉刷新
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof XRecyclerView.LoadingListener) {
            XRecyclerView.LoadingListener loadingListener = (XRecyclerView.LoadingListener) pagerAdapter.getCurrentFragment();
            loadingListener.onRefresh();
        }
    }

    @Override
    protected void initView() {
        // initViews must run first, because initData sets the call button's visibility and
        // showArchivesCustom writes into headView.
        initViews();
        initData();
    }

    protected void initData() {
        // A serialized Custom takes priority over the separate id and name keys; a null one gives
        // id 0 and an empty name.
        if (getArguments().containsKey("custom")) {
            custom = (Custom) getArguments().getSerializable("custom");
            customerId = custom != null ? custom.customerId : 0;
            customerName = custom != null ? custom.name : "";

        } else {
            if (getArguments().containsKey("customer_id")) {
                customerId = getArguments().getLong("customer_id", 0);
            }
            if (getArguments().containsKey("customer_name")) {
                customerName = getArguments().getString("customer_name");
            }
        }
        // The record from the arguments is replaced by the stored row for the same id; if no row
        // exists, custom becomes null while customerName keeps the value from the arguments.
        custom = DatabaseManager.getInstance().getCustomerDao().findByCustomerId((customerId));
        presenter = new CustomArchivesHomePresent(this, custom);
        ToastUtil.showToast(getContext(), getString(R.string.loading_data));
        presenter.deleteCustom(customerId);
        // The button shows only when the stored record has a phone number, which matches the check
        // in callCustomer.
        callButtonLayout.setVisibility(custom != null && StringUtils.isNotEmpty(custom.latestPhone) ? View.VISIBLE : View.GONE);
        showArchivesCustom(custom);
    }


    protected void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.mHeaderXRcyv);
        viewPager = (MyViewPager) getRootView().findViewById(R.id.vp_recode);
        callButtonLayout = (LinearLayout) getRootView().findViewById(R.id.ll_btn_call);
        followButtonLayout = (LinearLayout) getRootView().findViewById(R.id.ll_btn_follow);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);
        collapsedLayout = (CollapsedHeightRelativeLayout) getRootView().findViewById(R.id.collapsed_height_view);


        recyclerView.setAdapter(new LearnQuestionAdapter(getContext(), 4));
        FastScrollLinearLayoutManager
                xLinearLayoutManager = new FastScrollLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(xLinearLayoutManager);
        headView = new CustomArchivesHeadView(getContext());
        recyclerView.addHeaderView(headView);
        // Only pull-to-refresh is used on this list, so onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setLoadingListener(this);
        // The indicator starts on right away and is turned off in onLoadEvent.
        recyclerView.setRefreshing(true);
        // The same dimension sets the collapse offset and the pager's limit, so the two stay
        // aligned.
        collapsedLayout.setOffset(getResources().getDimensionPixelSize(R.dimen.dp_87));
        viewPager.setHightLimit(getResources().getDimensionPixelSize(R.dimen.dp_87));

        followButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follow-up editor with type 2 and the current id and name; the id can
                // be 0 if the arguments gave none.
                Router.forUrl( getContext(), RouterConstants.buildUri("crm/customer/editFollow")).withInt("type",
                        2).withLong
                        ("customer_id", customerId).withString("customer_name", customerName)
                        .navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        callButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setupViewPager(final List<String> categories, final List<String> titles) {

        // If either list is null or empty, no adapter is set, so the pager stays empty and
        // onRefresh has nothing to pass the refresh to.
        if (categories == null || categories.isEmpty() || titles == null || titles.isEmpty()) {
            return;
        }

        // The page count comes from categories, so titles must be at least as long or getItem
        // fails with an index error.
        pagerAdapter = new FragmentStatePageAdapter(getChildFragmentManager(), titles) {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Fragment getItem(int position) {
                String category = categories.get(position);
                String title = titles.get(position);
                // customerId and customerName are read when each page is created, not when the
                // adapter is built.
                return DevelopmentListFragment.newInstance(customerId, customerName, category, title);
            }
        };


        // Keeps one page on each side of the current page in memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }


    @Override
    public void showArchivesCustom(Custom custom) {
        // A null result is ignored, so the header keeps the last record it was given.
        if (custom == null) {
            return;
        }
        this.custom = custom;
        headView.setCustom(custom);
    }

    @Override
    public void showArchivesTags(List<String> tags, List<String> titles) {
        setupViewPager(tags, titles);
    }

    @Override
    public void showArchivesType(int type) {
        ToastUtils.toastMessage(getContext(), type);
    }

    /**
     * Load-more is disabled in initViews, so this is left empty.
     */
    @Override
    public void onLoadMore() {

    }


}
