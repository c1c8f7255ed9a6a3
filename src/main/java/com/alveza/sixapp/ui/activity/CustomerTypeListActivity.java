/*
 * Shows one of two customer lists, prospects (type 1) or signed customers (type 2), chosen by the
 * "type" intent extra that start() puts on the intent. initData creates the adapter and a
 * CustomerTypeListPresenter for that type and asks it to load. The CustomerTypeView callbacks
 * (showCustomers, onLoadFailed, showMarkResult) then update the screen, and pull-to-refresh
 * reaches the presenter through onRefresh. Long-pressing a row opens an action dialog. Its choices
 * either flip the customer's top flag through CustomerManager or move the customer to the signed
 * type through CustomerController, and each choice records analytics events. The loading and empty
 * placeholders are added to and removed from rootLayout by hand.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.AnalyticsManager;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.manager.CustomerManager;
import com.alveza.sixapp.presenter.CustomerTypeListPresenter;
import com.alveza.sixapp.toast.ToastHelper;
import com.alveza.sixapp.ui.adapter.CustomerTypeAdapter;
import com.alveza.sixapp.ui.dialog.ListDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.AppSettings;
import com.alveza.sixapp.view.CustomerTypeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 准客户/已签单客户列表页
 */
public class CustomerTypeListActivity extends CustomToolBarActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, CustomerTypeView, XListView.XListViewListener {

    CustomerTypeListPresenter presenter;
    CustomerTypeAdapter adapter;
    RelativeLayout rootLayout;
    XListView listView;
    /**
     * Added by showLoading, then removed and cleared in onDataLoaded; onLoadFailed leaves it on
     * screen and only hides its progress bar.
     */
    View loadingView;
    /**
     * Inflated on the first empty result and reused for later ones.
     */
    View emptyView;

    //页面类型 1.待签单 2.已签单
    int listType = 1;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_customer_type_list_layout);
        // Defaults to 1 when the extra is missing; a value other than 1 or 2 sets no title and
        // gets no long-press menu.
        listType = getIntent().getIntExtra("type",1);
        if (listType==1){
            setTitle("准客户");
        }else if (listType==2){
            setTitle("已签单客户");
        }
    }

    @Override
    public void afterInit() {

    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        listView = (XListView) findViewById(R.id.type_customer_listview);
        // Loading more is off, which is why onLoadMore is empty; startRefresh puts the list into
        // its refreshing state until onDataLoaded or onLoadFailed calls stopRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
    }



    @Override
    public void onDataLoaded() {
        // Stamps the time of this successful load, then drops the placeholder; nulling the field
        // makes the next showLoading inflate a fresh one.
        listView.setRefreshTime(System.currentTimeMillis());
        listView.stopRefresh();
        rootLayout.removeView(loadingView);
        loadingView = null;
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setXListViewListener(this);
    }

    /**
     * 加载
     */
    @Override
    public void showLoading() {
        if (loadingView == null) {
            loadingView = View.inflate(this, R.layout.view_loading_state_layout, null);

        }
        // The list stays hidden until showCustomers gets a non-empty result.
        listView.setVisibility(View.GONE);
        rootLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLoadStart() {

    }
    @Override
    protected void initData() {
        adapter = new CustomerTypeAdapter(this);
        listView.setAdapter(adapter);
        // The presenter is given listType so it loads the matching set of customers.
        presenter = new CustomerTypeListPresenter(this,listType);
        presenter.loadCustomers();

    }

    @Override
    public void onLoadFailed() {
        listView.stopRefresh();
        if (null !=loadingView){
            loadingView.findViewById(R.id.loading_state_progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter = null;
    }

    /**
     * 打开归档
     */
    private void openCustomArchiving(int i) {
        Custom customer = (Custom) adapter.getItem(i);
        CustomArchivesActivity.start(this, customer);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position counts XListView header rows, so the header count is subtracted to get
        // the adapter index; with one header, a tap at i=1 opens item 0 and i=0 gives -1, which is
        // ignored.
        int position = i - listView.getHeaderViewsCount();
        if (position > -1) {
            openCustomArchiving(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        int position = i - listView.getHeaderViewsCount();
        if (position > -1) {
            Custom customer = (Custom) adapter.getItem(position);
            switch (listType){
                case 1:
                    showReadyActions(customer);
                    break;
                case 2:
                    showPaidActions(customer);
                    break;
            }
        }
        // Returns true even for header rows, which consumes the long press so no ordinary click
        // follows it.
        return true;
    }
    /**
     * 显示准客户操作菜单
     */
    private void showReadyActions(final Custom customer) {
        final ListDialog dialog = new ListDialog(this);
        ArrayList<String> names = new ArrayList<>();
        // The order of the menu is fixed: index 0 marks the customer as signed and index 1 is the
        // top toggle, whose label follows the current hasTop state.
        names.add("标为已签单");
        if (customer.hasTop()) {
            names.add("取消置顶");
        } else {
            names.add("置顶");
        }
        dialog.setItems(names);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row in the dialog, matching the order of names.
                switch (i) {
                    case 0: //标为已签单
                        markPaid(customer);
                        break;
                    case 1: //置顶
                        toggleTop(customer);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 显示已签单客户操作菜单
     */
    private void showPaidActions(final Custom customer) {
        final ListDialog dialog = new ListDialog(this);
        ArrayList<String> names = new ArrayList<>();
        if (customer.hasTop()) {
            names.add("取消置顶");
        } else {
            names.add("置顶");
        }
        dialog.setItems(names);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The menu has a single entry, so any click toggles the top flag.
                toggleTop(customer);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 置顶操作
     */
    private void toggleTop(Custom customer) {
        HashMap<String, String> values = new HashMap<>();
        // Flips the flag on the shared Custom object in place: un-topping zeroes both top and
        // top_time, and topping sets top to 1 with the current time; the "type" value records the
        // direction for analytics.
        if (customer.hasTop()) {
            customer.setTop(0);
            customer.setTop_time(0);

            values.put("type", "untop");
        } else {
            customer.setTop(1);
            customer.setTop_time(System.currentTimeMillis());

            values.put("type", "top");
        }
        // Event names are chosen by the list this screen shows, and updateCustom then persists the
        // modified object.
        switch (listType){
            case 1:
                AnalyticsManager.getInstance().trackEvent(this, "page07_readylist_one_mark", values);
                AnalyticsManager.getInstance().trackAppEvent(this,"app-customer-readylist_one-mark",values);
                break;
            case 2:
                AnalyticsManager.getInstance().trackEvent(this, "page07_paidlist_one_mark", values);
                AnalyticsManager.getInstance().trackAppEvent(this,"app-customer-paidlist_one-mark",values);
                break;
        }
        CustomerManager.getInstance().updateCustom(customer);
    }

    /**
     * 标为已签单操作
     */
    final void markPaid(Custom customer) {
        HashMap<String, String> values = new HashMap<>();
        values.put("type", "paid");
        // Always uses the ready-list event names; in this class only the prospect menu calls
        // markPaid.
        AnalyticsManager.getInstance().trackEvent(this, "page07_readylist_one_mark", values);
        AnalyticsManager.getInstance().trackAppEvent(this,"app-customer-readylist_one-mark",values);

        // 2 is the signed type, the same value listType uses for the signed list; the local Custom
        // object is left unchanged here.
        CustomerController.updateCustomType(customer.getId(), 2);
    }

    @Override
    public void showMarkResult(int result) {
        // Result 1 means marked as prospect and 2 means signed; any other value shows the
        // cancelled text.
        String text = null;
        if(1 == result) {
            text = "已成功标为准客户";
        } else if (2 == result){
            text = "恭喜签单,已成功标记";
        } else {
            text = "已取消";
        }
        ToastHelper.show((Context)this,text);
    }

    @Override
    public void onRefresh() {
        presenter.refreshCustomers();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void showCustomers(List<Custom> results) {
        // The adapter gets the data before the placeholder is cleared; calling results.size()
        // needs a non-null list.
        adapter.setData(results);
        onDataLoaded();
        if (results.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            hideEmptyView();
            //新手教程
            if (AppSettings.getInstance().isShowCustomerGuide()) {
                showGuideDialog();
            }

        } else {
            listView.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    /**
     * type selects the list, 1 for prospects and 2 for signed customers, as read back in
     * initContentView.
     */
    public static void start(Context context,int type) {
        Intent intent = new Intent();
        intent.setClass(context, CustomerTypeListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);

    }

    private void hideEmptyView() {
        if (null != emptyView) {
            rootLayout.removeView(emptyView);
        }
    }

    @Override
    public void onLoadCancel() {
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // Skipped when the layout is not yet bound.
        if (rootLayout != null) {
            if (emptyView == null) {
                emptyView = View.inflate(this, R.layout.view_unsold_customer_guide__view, null);
                TextView emptyTitle = (TextView)emptyView.findViewById(R.id.empty_type_title);
                if (listType==1){
                    emptyTitle.setText("暂无准客户");
                }else if (listType==2){
                    emptyTitle.setText("暂无已签单客户");
                }
            }
            // Removing first keeps a repeated empty result from adding a view that already has a
            // parent, which addView rejects; index 0 places it beneath later children such as the
            // loading view.
            rootLayout.removeView(emptyView);
            rootLayout.addView(emptyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * 新手准客户指引dialog
     */
    public void showGuideDialog() {
        // Full-screen guide: tapping its layout dismisses it, and any dismissal, including back,
        // marks the guide as shown.
        final Dialog dialog = new Dialog(this, R.style.dialog_full);
        dialog.setContentView(R.layout.view_custom_zhun_guide_layout);
        View view = dialog.findViewById(R.id.layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AppSettings.getInstance().setCustomerGuideShown();
            }
        });
        dialog.show();
    }
}
