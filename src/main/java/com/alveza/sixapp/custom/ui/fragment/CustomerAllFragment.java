/*
 * Shows the full customer list as a pull-to-refresh list with a counts header, a letter side bar
 * and a long-press menu for marking a customer's type. setupAll finds the views, wires the
 * listeners and then creates the presenter with this fragment as its view. The CustomerListView
 * overrides are the hooks through which customers, loading state, errors and counts arrive. A
 * reload runs on pull, on resume while visible, when the page becomes visible before the list has
 * loaded, and after each action result. Menu choices write types 0, 1 and 2 through
 * CustomsManager.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.iview.CustomerListView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.custom.ui.activity.CustomSearchActivity;
import com.alveza.sixapp.custom.ui.adapter.CustomerAllAdapter;
import com.alveza.sixapp.custom.ui.view.CustomAllHeadView;
import com.alveza.sixapp.presenter.CustomerAllPresenter;
import com.alveza.sixapp.ui.dialog.CommMenuDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerAllFragment extends BaseFragment implements View.OnClickListener, CustomerListView,
        CustomerAllAdapter.onActionClickListener, SideBar.OnTouchingLetterChangedListener, XListView.IXListViewListener {
    RelativeLayout rootView;
    XListView listView;
    SideBar sideBar;
    LinearLayout searchHeader;

    CustomerAllAdapter adapter;
    CustomerAllPresenter presenter;

    /**
     * Inflated lazily by showLoading and set back to null by hideLoading and showLoadError, so
     * each loading cycle gets a new view.
     */
    View loadingView;
    View emptyView;
    CustomAllHeadView headView;
    TextView indexFlagView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_customer_layout;
    }

    /**
     * The presenter is created last, after every view it could touch has been found and every
     * listener bound.
     */
    @Override
    protected void setupAll() {
        findViews();
        bindListeners();
        initPresenter();
    }

    protected void findViews() {
        rootView = (RelativeLayout) getContentView().findViewById(R.id.root_view);
        listView = (XListView) getContentView().findViewById(R.id.all_customer_listview);
        searchHeader = (LinearLayout) getContentView().findViewById(R.id.customer_header_search);
        // The search bar and side bar start hidden. hideLoading and showLoadError bring back the
        // search bar, and showCustomers shows the side bar only for a non-empty list.
        searchHeader.setVisibility(View.GONE);
        headView = new CustomAllHeadView(getActivity());
        // The header added here counts among the list's header views, which scrollToIndex offsets
        // by.
        listView.addHeaderView(headView);
        // Only pull-to-refresh is enabled, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
        sideBar = (SideBar) getContentView().findViewById(R.id.layout_sideBar);
        sideBar.setVisibility(View.GONE);
        indexFlagView = (TextView) getContentView().findViewById(R.id.all_customer_indexflag_textView);
        sideBar.setTextView(indexFlagView);
        adapter = new CustomerAllAdapter(getActivity());
        listView.setAdapter(adapter);
        emptyView = getContentView().findViewById(R.id.empty_view);
    }


    protected void bindListeners() {
        listView.setXListViewListener(this);
        adapter.setActionClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        searchHeader.setOnClickListener(this);
    }

    protected void initPresenter() {
        presenter = new CustomerAllPresenter(this);
    }

    @Override
    public void onRefresh() {
        presenter.loadCustomers();
    }


    @Override
    public void onLoadMore() {
    }

    @Override
    public void showCustomers(List<Custom> list) {
        // The adapter always receives the list, even when it is null or empty; only the side bar
        // and empty view depend on its size.
        adapter.setData(list);
        if (list != null && list.size() > 0) {
            buildIndexBar(list);
            sideBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        }
        // Counts are reread for every result, including an empty one.
        refreshHeadCounts();
    }

    /**
     * Builds the side-bar letters in list order. A flag is taken only from customers marked first,
     * must be non-empty, and is added once: first entries flagged A, A, B give the letters A, B.
     */
    private void buildIndexBar(List<Custom> list) {
        List<String> indexFlags = new ArrayList<>();
        for (Custom custom : list) {
            String customIndex = custom.getIndexFlag();
            if (custom.isFirst() && StringUtils.isNotEmpty(customIndex) && !indexFlags.contains(customIndex)) {
                indexFlags.add(custom.getIndexFlag());
            }
        }
        String[] arrayLetters = new String[indexFlags.size()];
        arrayLetters = indexFlags.toArray(arrayLetters);
        sideBar.setIndexChars(arrayLetters);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before setupAll or after onDestroy, when presenter is null. It refreshes
        // only when the page turns visible and the list has not loaded yet.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null && !presenter.isListLoaded()) {
            presenter.refreshAll();
        }
    }

    @Override
    public void showActionResult(int type) {
        // Types 1 and 2 each pick their own toast text, and any other value, including 0, picks
        // the cancel text. The list is then reloaded so the changed customer is redrawn.
        String messageStr = "";
        if (type == 1) {
            messageStr = "已成功标为准客户";
        } else if (type == 2) {
            messageStr = "恭喜签单,已成功标记";
        } else {
            messageStr = "已取消";
        }
        ToastUtils.toastMessage(getActivity(), messageStr);
        presenter.refreshAll();
    }

    @Override
    public void refreshHeadCounts() {
        headView.refreshCounts();
    }

    @Override
    public void setDrpCount(int num) {
        this.headView.setDrpCount(num);
    }

    @Override
    public void showMessage(int stringId) {
        ToastUtils.toastMessage(getActivity(), stringId);
    }

    @Override
    public void scrollListToTop() {
        if (listView != null) {
            // The smooth scroll is animated, so the setSelection(0) posted 200 ms later jumps
            // straight to the top whether or not the animation got there.
            listView.smoothScrollToPosition(0);
            TaskExecutor.scheduleTaskOnUiThread(200L, new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            loadingView = View.inflate(getActivity(), R.layout.view_loading_state_layout, null);
        }
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        // A view can have only one parent, so the loading view is detached from any earlier parent
        // before it is added full-size to rootView. The cast assumes that parent is a
        // RelativeLayout.
        RelativeLayout parent = (RelativeLayout) loadingView.getParent();
        if (parent != null) parent.removeView(loadingView);
        rootView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchHeader.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Dropping the reference makes the next showLoading inflate a new loading view. The
        // refresh time is stamped only here, on success.
        rootView.removeView(loadingView);
        loadingView = null;
        listView.setVisibility(View.VISIBLE);
        searchHeader.setVisibility(View.VISIBLE);
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void showLoadError() {
        // Same teardown as hideLoading, except that the last refresh time is not updated on
        // failure.
        rootView.removeView(loadingView);
        loadingView = null;
        listView.setVisibility(View.VISIBLE);
        searchHeader.setVisibility(View.VISIBLE);
        listView.stopRefresh();
    }

    @Override
    public void onItemClick2(Custom custom) {
        CustomArchivesActivity.startWithCustom(getActivity(), custom);
    }

    @Override
    public void onItemLongClick(Custom custom) {
        showCustomMenu(custom);
    }

    private void showCustomMenu(final Custom custom) {
        final CommMenuDialog dialog = new CommMenuDialog(getActivity());
        dialog.setItems(buildMenuItems(custom));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 toggles type 1 and position 1 toggles type 2, matching the item order
                // in buildMenuItems. For a type 1 customer, position 0 passes true and writes 0,
                // while position 1 passes false and writes 2.
                dialog.dismiss();
                switch (position) {
                    case 0:
                        setUnsoldType(custom, custom.type == 1);
                        break;
                    case 1:
                        setSoldedType(custom, custom.type == 2);
                        break;
                }
            }
        });
        dialog.show();
    }

    // Clears the mark when the customer already has this type, otherwise sets it
    @EventTrace({"app-customer-index_customer_one-unready", "app-customer-index_customer_one-ready"})
    private void setUnsoldType(Custom custom, @EventTraceSelector boolean isType) {
        // For a type 2 customer isType is false, so 1 is written over 2.
        int type = isType ? 0 : 1;
        CustomsManager.getInstance().updateCustomType(custom.customerId, type);
    }

    @EventTrace({"app-customer-index_customer_one-unpaid", "app-customer-index_customer_one-paid"})
    private void setSoldedType(Custom custom, @EventTraceSelector boolean isType) {
        // When isType is false, 2 replaces whatever type was set, because a customer holds a
        // single type value.
        int type = isType ? 0 : 2;
        CustomsManager.getInstance().updateCustomType(custom.customerId, type);
    }

    /**
     * The labels follow custom.type, so each item reads as either set or cancel. For a type
     * outside 0 to 2 the list is empty and the dialog has no items.
     */
    private List<String> buildMenuItems(Custom custom) {
        ArrayList<String> list = new ArrayList<>();
        switch (custom.type) {
            case 0:
                list.add("标为准客户");
                list.add("标为已签单");
                break;
            case 1:
                list.add("取消准客户");
                list.add("标为已签单");
                break;
            case 2:
                list.add("标为准客户");
                list.add("取消已签单");
                break;
        }
        return list;
    }

    @Override
    public void scrollToIndex(String str) {
        // Jumps to the first adapter item whose flag equals the touched letter. With 2 header
        // views and a match at item 3, the selection is 5. With no match, the list stays where it
        // is.
        for (int i = 0; i < adapter.getCount(); i++) {
            Custom custom = adapter.getItem(i);
            if (custom != null && custom.getIndexFlag() != null && custom.getIndexFlag().equals(str)) {
                listView.setSelection(listView.getHeaderViewsCount()+i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_header_search:
                openSearch();
                break;
        }
    }

    private void openSearch() {
        CustomSearchActivity.start(getActivity(),false,0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only while this page is marked visible to the user.
        if(getUserVisibleHint()){
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the presenter makes the null check in setUserVisibleHint skip refreshes after
        // destruction.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
