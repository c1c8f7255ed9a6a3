/*
 * Lists customers of one type, unsold (1) or sold (2), taken from the "type" extra, and lets the
 * user open or re-tag them. CustomerTypePresenter does the loading and changes, and reports back
 * through the CustomTypeListView callbacks in this class. showList fills the adapter and swaps the
 * list for a guide view when it is empty. Long-press menus depend on the type, send their actions
 * to the presenter, and the results return through showOperationResult. Pull refresh and load-more
 * are both turned off. onDestroy releases the presenter.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.iview.CustomTypeListView;
import com.alveza.sixapp.custom.ui.adapter.CustomerTypeAdapter;
import com.alveza.sixapp.custom.ui.view.CustomSoldOrUnsoldGuideView;
import com.alveza.sixapp.custom.utils.LetterUtil;
import com.alveza.sixapp.presenter.CustomerTypePresenter;
import com.alveza.sixapp.ui.dialog.CommMenuDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerTypeListActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CustomTypeListView {
    private RelativeLayout rootView;
    private XListView listView;
    private CustomerTypeAdapter adapter;
    private CustomSoldOrUnsoldGuideView guideView;
    private CustomerTypePresenter presenter;
    // 1: unsold customers, 2: sold customers
    private int type = 1;
    public static void start(Context context, int type) {
        // Pass 1 or 2 as type; no other value sets a title in setupViews.
        Intent intent = new Intent();
        intent.setClass(context,CustomerTypeListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_customer_type_list_layout);
        // A missing extra defaults to 1 (unsold).
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setTitle(getString(R.string.customer_type_unsold_name));
        } else if (type == 2) {
            setTitle(getString(R.string.customer_type_solded_name));
        }
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
        initData();
    }

    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        listView = findViewById(R.id.type_customer_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.initView();
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    protected void initData() {
        adapter = new CustomerTypeAdapter(this);
        listView.setAdapter(adapter);

        // The presenter is created after the adapter is attached, so callbacks such as showList
        // and sortList find a ready adapter.
        presenter = new CustomerTypePresenter(this, type);
        presenter.loadCustomers();
    }

    /**
     * The guide view is built once and reused. It is removed before being added again because a
     * view that already has a parent cannot be added a second time. Index 0 places it beneath the
     * root's other children.
     */
    private void showGuide() {
        if (rootView != null) {
            if (guideView == null) {
                guideView = new CustomSoldOrUnsoldGuideView(this);
                guideView.setType(type);
            }
            rootView.removeView(guideView);
            rootView.addView(guideView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void hideGuide() {
        if (guideView != null) {
            // Removing a view that is not currently attached does nothing, so repeated calls are
            // harmless.
            rootView.removeView(guideView);
        }
    }

    @Override
    public void showList(List<Custom> customs) {
        adapter.setData(customs);
        // The presenter must pass a non-null list; an empty one hides the list and shows the guide
        // instead.
        if (customs.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            hideGuide();
        } else {
            listView.setVisibility(View.GONE);
            showGuide();
        }
    }

    @Override
    public void showOperationResult(Custom custom) {
        String message = null;
        // The message follows the customer's type after the change: 1 unsold, 2 sold, and any
        // other value uses the cancel text. Then only that row is refreshed through updateItem.
        switch (custom.type) {
        case 1:
            message = getString(R.string.custoemr_type_unsold_suc);
            break;
        case 2:
            message = getString(R.string.customer_type_sold_suc);
            break;
        default:
             message = getString(R.string.customer_type_cancle);
             break;
        }
        ToastUtils.toastMessage(this, message);
        adapter.updateItem(custom);
    }

    @Override
    public void onTypeCountChanged(int typeCount) {

    }

    @Override
    public void showEmptyToast() {
        ToastUtil.showToast(this,"");
    }

    @Override
    public void sortList() {
        // Sorts the adapter's own list in place with LetterUtil.ComparatorTop, so it relies on
        // getData returning the live backing list rather than a copy.
        Collections.sort(adapter.getData(), new LetterUtil.ComparatorTop());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void scrollListToTop() {
        super.scrollListToTop();
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showLoadingToast() {
        ToastUtil.showToast(this, getResources().getString(R.string.loading_text));
    }

    @Override
    public void onRequestFailed() {
        // Both failure paths only hide the loading view; the list keeps whatever it showed before.
        hideLoadingView();
    }

    @Override
    public void onNetworkError() {
        hideLoadingView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count turns header taps into negative positions, which are
        // ignored. The null check skips any position for which getItem returns null.
        position = position - listView.getHeaderViewsCount();
        if (position > -1) {
            Custom custom = adapter.getItem(position);
            if (custom != null) {
                CustomArchivesActivity.startWithCustom(this, custom);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - listView.getHeaderViewsCount();
        if (position > -1) {
            final Custom custom = adapter.getItem(position);
            if (custom != null) {
                switch (type) {
                    case 1:
                        showUnsoldMenu(custom);
                        break;
                    case 2:
                        showSoldMenu(custom);
                        break;
                    default:
                        break;
                }
            }
        }
        // Returning true consumes the long press, so no item click fires after the menu opens.
        return true;
    }

    private void showUnsoldMenu(final Custom custom) {
        final CommMenuDialog dialog = new CommMenuDialog(this);
        final ArrayList<String> menuList = new ArrayList<String>();
        // Menu order matters: index 0 marks the customer as sold and index 1 toggles top, matching
        // the switch in the click handler below. Any reordering must update both together.
        menuList.add(getString(R.string.custoemr_type_flag_sold));
        if (custom.hasTop()) {
            menuList.add(getString(R.string.custoemr_top_cancle));
        } else {
            menuList.add(getString(R.string.customer_top));
        }
        dialog.setItems(menuList);

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        presenter.setCustomerType(custom, CustomerTypeListActivity.this);
                        break;
                    case 1:
                        presenter.updateCustomer(custom, CustomerTypeListActivity.this);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSoldMenu(final Custom custom) {
        final CommMenuDialog dialog = new CommMenuDialog(this);
        final ArrayList<String> menuList = new ArrayList<String>();
        // The sold menu holds a single top toggle, so any click goes to updateCustomer.
        if (custom.hasTop()) {
            menuList.add(getString(R.string.custoemr_top_cancle));
        } else {
            menuList.add(getString(R.string.customer_top));
        }
        dialog.setItems(menuList);

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.updateCustomer(custom, CustomerTypeListActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to clean up before the reference is dropped.
        presenter.onDestroy();
        presenter = null;
    }
}
