/*
 * Fragment that lists all customers through a CustomerPresenter. It reacts to the presenter's
 * callbacks by switching between a loading overlay, an empty guide view, and the list with its
 * letter side bar. initViews finds the views, binds listeners and starts the first load in that
 * order, because the load callbacks touch those views. A header row shows counts of type 1 and
 * type 2 customers and opens the list for each type, and a long press on a customer opens a menu
 * that toggles its type through CustomerController. A one-time full-screen guide dialog is shown
 * only while the page is visible to the user, tracked by userVisible and guideShowing.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.contract.CustomerListContract;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.manager.CustomManager;
import com.alveza.sixapp.custom.presenter.CustomerPresenter;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.ui.activity.AddCustomActivity;
import com.alveza.sixapp.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.ui.activity.CustomSearchActivity;
import com.alveza.sixapp.ui.activity.CustomerTypeListActivity;
import com.alveza.sixapp.ui.adapter.CustomListAdapter;
import com.alveza.sixapp.ui.dialog.ActionListDialog;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.GuideManager;
import com.alveza.sixapp.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 所有顾客列表页面
 */
public class AllCustomerFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CustomerListContract,
        SideBar.OnTouchingLetterChangedListener, XListView.OnXListViewListener {

    RelativeLayout rootLayout;
    XListView listView;
    View guideView;
    View addCustomerBtn;
    LinearLayout searchLayout;
    CustomListAdapter adapter;
    SideBar sideBar;
    CustomerPresenter presenter;
    View loadingView;
    RelativeLayout headerView;
    TextView unsoldText;
    TextView soldText;
    /**
     * Built by showGuideDialog and dismissed when the page stops being visible. Its dismiss
     * listener resets guideShowing.
     */
    Dialog guideDialog = null;
    /**
     * Mirrors the last setUserVisibleHint value. The guide is shown, and marked as seen, only
     * while this is true.
     */
    public boolean userVisible;
    /**
     * Set when a guide dialog is built and cleared when it is dismissed, so no second dialog is
     * built in between.
     */
    boolean guideShowing = false;
    TextView indexFlagText;

    private void updateCounts() {
        // setText resets each label before its count is appended, so repeated calls do not pile up
        // counts.
        unsoldText.setText(R.string.customer_type_unsold_name);
        soldText.setText(R.string.customer_type_solded_name);
        List<Custom> items = CustomManager.getInstance().getCustomsByType(1);
        // A null list counts as zero. With three customers of type 1 the suffix is " ( 3 )".
        String unsoldCount = " ( " + ((items != null) ? items.size() : 0) + " )";
        items = CustomManager.getInstance().getCustomsByType(2);
        String soldCount = " ( " + ((items != null) ? items.size() : 0) + " )";

        // Both suffixes get the same grey colour and smaller text size over their full length.
        ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.parseColor("#888888"));
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_9));

        SpannableString str = new SpannableString(unsoldCount);
        str.setSpan(foreColor, 0, unsoldCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(textSize, 0, unsoldCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unsoldText.append(str);

        str = new SpannableString(soldCount);
        str.setSpan(foreColor, 0, soldCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(textSize, 0, soldCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        soldText.append(str);
    }

    final void startAddCustomer() {
        Intent i = new Intent(getActivity(), AddCustomActivity.class);
        i.putExtra("is_single_custom", false);
        startActivity(i);
    }

    private void startSearch() {
        startActivity(new Intent(getActivity(), CustomSearchActivity.class));
        // Zero animation ids make the search screen appear without a transition.
        getActivity().overridePendingTransition(0, 0);
    }

    private void showCustomMenu(Custom custom) {
        ActionListDialog dialog = new ActionListDialog(getActivity());
        List<String> items = buildMenuItems(custom);

        dialog.setItems(items);
        dialog.setOnItemClickListener(new CustomMenuItemClickListener(this, dialog, custom));
        dialog.show();
    }

    private void toggleUnready(Custom custom) {
        // Type 1 goes back to 0, and any other type becomes 1, so a type 2 customer is set to 1.
        // The analytics label is chosen to match before the new type is sent to
        // CustomerController.
        int s;
        HashMap<String, String> paramMaps = new HashMap<>();
        if (custom.getType() == 1) {
            s = 0;
            paramMaps.put("type", "unready");
            Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_one-unready");
        } else {
            s = 1;
            paramMaps.put("type", "ready");
            Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_one-ready");
        }
        Analytics.getInstance().trackEvent(getActivity(), "page07_index_customer_one_mark", paramMaps);
        CustomerController.updateCustomType(custom.getId(), s);
    }

    private void buildIndex(List<Custom> customs) {
        // Collects each distinct non-empty index flag from customers marked first, in list order.
        // First-marked rows with flags A, A, B give the side bar [A, B].
        List<String> indexs = new ArrayList<>();
        for (Custom c : customs) {
            String flag = c.getIndexFlag();
            if (c.isFirst() && StringUtil.isNotEmpty(flag)) {
                if (!indexs.contains(flag)) indexs.add(c.getIndexFlag());
            }
        }
        String[] tmp = new String[indexs.size()];
        sideBar.setIndexChars(indexs.toArray(tmp));
    }

    private void toggleUnpaid(Custom custom) {
        // Mirrors toggleUnready for type 2: type 2 becomes 0, and type 0 or 1 becomes 2.
        int s;
        HashMap<String, String> paramMaps = new HashMap<>();
        if (custom.getType() == 2) {
            s = 0;
            paramMaps.put("type", "unpaid");
            Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_one-unpaid");
        } else {
            s = 2;
            paramMaps.put("type", "paid");
            Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_one-paid");
        }
        Analytics.getInstance().trackEvent(getActivity(), "page07_index_customer_one_mark", paramMaps);
        CustomerController.updateCustomType(custom.getId(), s);
    }

    private List<String> buildMenuItems(Custom custom) {
        List<String> items = new ArrayList<>();
        // Item 0 always concerns type 1 and item 1 type 2, matching the positions
        // CustomMenuItemClickListener maps to toggleUnready and toggleUnpaid. The label offers a
        // cancel when the customer already has that type. Any other type gives an empty menu.
        switch (custom.getType()) {
            case 0:
                items.add("标为准客户");
                items.add("标为已签单");
                break;
            case 1:
                items.add("取消准客户");
                items.add("标为已签单");
                break;
            case 2:
                items.add("标为准客户");
                items.add("取消已签单");
                break;
        }
        return items;
    }

    private void deleteCustomer(Custom custom) {
        // The loading dialog ignores the back key. The presenter reports back through
        // onDeleteSuccess, which calls LoadingDialog.dismissLoading.
        LoadingDialog dialog = LoadingDialog.create(getActivity(), getString(R.string.deleting_wait));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
        presenter.deleteCustom(custom.getId());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_all_customer_layout;
    }

    @Override
    protected void initViews() {
        // Order matters: listeners need the found views, and initData starts a load whose
        // callbacks update them.
        findViews();
        bindListeners();
        initData();
    }

    @Override
    public String getPageName() {
        return null;
    }

    protected void findViews() {
        rootLayout = (RelativeLayout) getRootView().findViewById(R.id.root_view);
        listView = (XListView) getRootView().findViewById(R.id.all_customer_listview);
        guideView = getRootView().findViewById(R.id.all_customer_guideview);
        // Guide, search bar and side bar start hidden. onLoadSuccess and showLoadingView later
        // decide which of them appear.
        guideView.setVisibility(View.GONE);
        addCustomerBtn = getRootView().findViewById(R.id.all_customer_add_customer_btn);
        searchLayout = (LinearLayout) getRootView().findViewById(R.id.customer_header_search);
        searchLayout.setVisibility(View.GONE);
        headerView = (RelativeLayout) View.inflate(getActivity(), R.layout.fragment_all_customer_header_view, null);
        // The count header is added here, before initData sets the adapter. It shifts list
        // positions, which the item click handlers undo using getHeaderViewsCount.
        listView.addHeaderView(headerView);
        unsoldText = (TextView) headerView.findViewById(R.id.customer_header_type_unsold_text);
        soldText = (TextView) headerView.findViewById(R.id.customer_header_type_solded_text);
        // Only pull-to-refresh is enabled, and a refresh is shown as running while the first load
        // is in progress.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
        sideBar = (SideBar) getRootView().findViewById(R.id.layout_sideBar);
        sideBar.setVisibility(View.GONE);
        indexFlagText = (TextView) getRootView().findViewById(R.id.all_customer_indexflag_textView);
        sideBar.setTextView(indexFlagText);
    }


    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setXListViewListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        addCustomerBtn.setOnClickListener(new AddCustomerClickListener(this));
        searchLayout.setOnClickListener(this);
        // Header row clicks go to this fragment's onClick, which opens the list for the matching
        // type.
        headerView.findViewById(R.id.header_customer_type_unsold).setOnClickListener(this);
        headerView.findViewById(R.id.header_customer_type_solded).setOnClickListener(this);
    }

    protected void initData() {
        adapter = new CustomListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Index labels are shown on rows. loadCustoms then starts the first load, whose results
        // arrive through the CustomerListContract callbacks such as onLoadSuccess.
        adapter.setShowIndex(true);
        presenter = new CustomerPresenter(this);
        presenter.loadCustoms();
    }

    public void showGuideDialog() {
        // Skips when a guide dialog is already built or the guide was already marked as seen.
        if (guideShowing) return;
        if (GuideManager.getInstance().isCustomListGuideShown()) return;
        guideShowing = true;
        guideDialog = new Dialog(getActivity(), R.style.dialog_full);
        guideDialog.setContentView(R.layout.view_csutom_list_guide_layout);
        guideDialog.findViewById(R.id.layout).setOnClickListener(new GuideLayoutClickListener(this));
        guideDialog.setOnDismissListener(new GuideDismissListener(this));
        // The dialog is built even while the page is hidden, but it is shown only if the page is
        // visible.
        if (userVisible) guideDialog.show();
    }

    @Override
    public void onDeleteSuccess() {
        LoadingDialog.dismissLoading();
        ToastUtil.show(getActivity(), "删除客户成功!");
    }

    /**
     * The adapter position is shifted by 2 to get the list row, so a match at item 5 selects row
     * 7. The first match sets the selection.
     */
    @Override
    public void scrollToIndex(String str) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Custom custom = (Custom) adapter.getItem(i);
            // Null items are skipped, and so are items without an index flag.
            if (custom == null) continue;
            if (custom.getIndexFlag() != null && custom.getIndexFlag().equals(str)) {
                listView.setSelection(i + 2);
                break;
            }
        }
    }

    @Override
    public void onLoadSuccess(List<Custom> items) {
        // The loading state is cleared first, for both outcomes.
        onRefreshComplete();
        // A non-empty list fills the index and the adapter and shows the side bar. An empty or
        // null list clears the adapter and shows the guide view instead, with the side bar hidden.
        if (items != null && items.size() > 0) {
            buildIndex(items);
            adapter.setData(items);
            guideView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            // The guide needs the page to be visible, a logged-in account and GuideManager's
            // permission.
            if (getUserVisibleHint() && AccountManager.getInstance().isLoggedIn() && GuideManager.getInstance().canShowCustomListGuide()) {
                showGuideDialog();
            }
        } else {
            adapter.setData(Collections.EMPTY_LIST);
            listView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            guideView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }
        // Counts are refreshed on both paths from CustomManager, not from the loaded list.
        updateCounts();
    }

    @Override
    public void onTypeChanged(int type) {
        String message = "";
        // The new type picks the toast: 1 or 2 confirm the mark, and any other value reports a
        // cancel.
        if (type == 1) {
            message = "已成功标为准客户";
        } else if (type == 2) {
            message = "恭喜签单,已成功标记";
        } else {
            message = "已取消";
        }
        ToastUtil.show(getActivity(), message);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // userVisible is set before dismissing, so GuideDismissListener sees false and does not
        // mark the guide as seen.
        userVisible = isVisible;
        if (!userVisible && guideDialog != null) {
            guideDialog.dismiss();
        } else if (userVisible && GuideManager.getInstance().canShowCustomListGuide()
                && !guideShowing) {
            // adapter is null until initData runs, and an empty list gets no guide.
            if (adapter != null && adapter.getCount() > 0) {
                showGuideDialog();
            }
        }
    }


    @Override
    public void onLoadMore() {
        // Asks the presenter to load the customer list again.
        presenter.reloadCustoms();
    }

    @Override
    public void onLoadMoreComplete() {

    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onRefreshComplete() {
        // Removes any overlay added by showLoadingView, then stops the header refresh and stamps
        // the current time as the refresh time.
        rootLayout.removeView(loadingView);
        loadingView = null;
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void showLoadingView() {
        if (loadingView == null) {
            // The overlay is inflated once and kept until hideLoadingView or onRefreshComplete
            // drops it.
            loadingView = View.inflate(getActivity(), R.layout.view_loading_state_layout, null);
        }
        listView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        // -1 is MATCH_PARENT for both sides, so the overlay fills the root while the list, side
        // bar, guide and search bar are hidden.
        rootLayout.addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
        guideView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        rootLayout.removeView(loadingView);
        loadingView = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_customer_type_unsold:
                Analytics.getInstance().trackEvent(getActivity(), "page07_index_customer_ready_click");
                Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_ready-click");
                CustomerTypeListActivity.start(getActivity(), 1);
                break;
            case R.id.header_customer_type_solded:
                Analytics.getInstance().trackEvent(getActivity(), "page07_index_customer_paid_click");
                Analytics.getInstance().trackAppEvent(getActivity(), "app-customer-index_customer_paid-click");
                CustomerTypeListActivity.start(getActivity(), 2);
                break;
            case R.id.customer_header_search:
                startSearch();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list, so their positions go negative and are ignored. With
        // one header, position 3 opens item 2.
        int pos = position - listView.getHeaderViewsCount();
        if (pos > -1) {
            Custom custom = (Custom) adapter.getItem(pos);
            CustomArchivesActivity.start(getActivity(), custom);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - listView.getHeaderViewsCount();
        if (pos > -1) {
            final Custom custom = (Custom) adapter.getItem(pos);
            showCustomMenu(custom);
        }
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into this destroyed view.
        presenter.detachView();
        presenter = null;
    }

    /**
     * Like the other nested listeners, this one is static and reaches the fragment through an
     * explicit field.
     */
    static class AddCustomerClickListener implements View.OnClickListener {

        final AllCustomerFragment fragment;

        AddCustomerClickListener(AllCustomerFragment owner) {
            fragment = owner;
        }

        @Override
        public void onClick(View view) {
            Analytics.getInstance().trackEvent(fragment.getActivity(), "page07_index_addnew");
            fragment.startAddCustomer();
        }
    }

    static class GuideLayoutClickListener implements View.OnClickListener {

        final AllCustomerFragment fragment;

        GuideLayoutClickListener(AllCustomerFragment owner) {
            fragment = owner;
        }

        @Override
        public void onClick(View view) {
            // Tapping anywhere on the guide layout dismisses the dialog, which in turn runs
            // GuideDismissListener.
            fragment.guideDialog.dismiss();
        }
    }

    static class GuideDismissListener implements DialogInterface.OnDismissListener {

        final AllCustomerFragment fragment;

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // guideShowing is cleared on every dismissal. The guide is marked as seen only when
            // the page was visible, so a dismissal caused by hiding the page does not count.
            fragment.guideShowing = false;
            if (fragment.userVisible) GuideManager.getInstance().setCustomListGuideShown();
        }

        GuideDismissListener(AllCustomerFragment owner) {
            super();
            fragment = owner;
        }
    }

    static class CustomMenuItemClickListener implements AdapterView.OnItemClickListener {

        final AllCustomerFragment fragment;
        final ActionListDialog dialog;
        final Custom custom;

        CustomMenuItemClickListener(AllCustomerFragment owner, ActionListDialog actionListDialog, Custom c) {
            this.fragment = owner;
            this.dialog = actionListDialog;
            this.custom = c;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
            // The menu is dismissed before acting. Position 0 toggles type 1 and position 1
            // toggles type 2, matching buildMenuItems.
            dialog.dismiss();
            switch (position) {
                case 0: {
                    fragment.toggleUnready(custom);
                    return;
                }
                case 1: {
                    fragment.toggleUnpaid(custom);
                    return;
                }
            }
        }
    }

    static class DeleteConfirmClickListener implements android.view.View.OnClickListener {

        Custom custom;
        ConfirmDialog dialog;
        AllCustomerFragment fragment;

        @Override
        public void onClick(View view) {
            // deleteCustomer shows the loading dialog and asks the presenter to delete, and then
            // the confirm dialog is closed.
            fragment.deleteCustomer(custom);
            dialog.dismissDialog();
        }
    }
}
