/*
 * Shows a paged, filterable product list: the filter values come from the launching intent and are
 * later replaced by the drop-down menu, and each load asks ZdbController for 20 items of one page.
 * Refresh and filter changes load page 1, which replaces the adapter data, while load-more fetches
 * page + 1 and appends it. The load callback runs on the UI thread. It moves the page counter only
 * on a non-null, non-faulted result, then sets the footer, the empty tip and the load controller
 * state. The menu's extra button opens the common list when logged in, or sends the user to login.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.view.FixedTabIndicator;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.ZdbController;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.iview.IViewBridge;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.adapter.ZdbProductAdapter;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.zdb.ZdbDropMenuController;

public class ZdbProductListFragment extends NetControlFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    XListView listView;
    RelativeLayout tipsLayout;
    ZdbProductAdapter adapter;
    DropDownMenu dropDownMenu;
    IViewBridge viewBridge;
    String companyId;
    String classCode;
    String subclassCode;
    String ageRangeNo;
    private Custom custom;
    private ZdbDropMenuController dropMenuController;

    /**
     * Last page that loaded successfully; it starts at 1 and only the load callback changes it, so
     * a failed load-more leaves it as it was.
     */
    int page = 1;

    @Override
    public void onAttach(Context context) {

        // viewBridge is set only when the host implements IViewBridge; otherwise it stays null and
        // the first-page tip is skipped.
        if (context != null && context instanceof IViewBridge) {
            viewBridge = (IViewBridge) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared on detach so a load that finishes later does not call into the old host.
        viewBridge = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zdb_sort_product_list;
    }

    @Override
    protected void initViews() {
        // Each extra is read only when present, so a missing key leaves that field null for the
        // query.
        if (getActivity().getIntent().hasExtra("custom")) {
            custom = (Custom) getActivity().getIntent().getSerializableExtra("custom");
        }
        if (getActivity().getIntent().hasExtra("companyId")) {
            companyId = getActivity().getIntent().getStringExtra("companyId");
        }
        if (getActivity().getIntent().hasExtra("class_code")) {
            classCode = getActivity().getIntent().getStringExtra("class_code");
        }
        if (getActivity().getIntent().hasExtra("subclass_code")) {
            subclassCode = getActivity().getIntent().getStringExtra("subclass_code");
        }
        if (getActivity().getIntent().hasExtra("age_range_no")) {
            ageRangeNo = getActivity().getIntent().getStringExtra("age_range_no");
        }

        dropDownMenu = (DropDownMenu) getRootView().findViewById(R.id.ddm_sort);

        tipsLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_tips);
        listView = (XListView) getRootView().findViewById(R.id.lv_product);
        listView.setXListViewListener(this);
        // Load-more starts disabled; the load callback turns it on once a page comes back full.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAutoPullLoad(true);
        adapter = new ZdbProductAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.autoRefresh();

        dropMenuController = new ZdbDropMenuController();
        dropMenuController.bind(dropDownMenu, new ZdbDropMenuController.OnFilterLstener() {
            @Override
            public void onFilter(int position, String content, String companyId, String classCode, String subclassCode, String ageRangeNo) {
                // A filter change overwrites all four filter values together and reloads from page
                // 1.
                ZdbProductListFragment.this.companyId = companyId;
                ZdbProductListFragment.this.classCode = classCode;
                ZdbProductListFragment.this.subclassCode = subclassCode;
                ZdbProductListFragment.this.ageRangeNo = ageRangeNo;
                onRefresh();
            }
        });
        dropDownMenu.setOnExtClickListener(new FixedTabIndicator.ExtClickListener() {
            @Override
            public void onExtClick(View v) {
                if (AccountManager.getInstance().isLogin()) {
                    openCommonList();
                } else {
                    Router.toLogin(getActivity());
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a toggle saved in ZdbCacheManager while this screen was
        // hidden shows in the list.
        adapter.setShowTgb(ZdbCacheManager.getInstance().isShowTgb());
    }

    private void loadProducts(final int page) {
        // The continuation runs on Task.UI_THREAD_EXECUTOR because it touches the list views and
        // the adapter.
        ZdbController.getZdbProductsSort(classCode, subclassCode, companyId, ageRangeNo, 20, page, false).continueWith(new Continuation<ZdbProductDTO, Void>() {
            @Override
            public Void then(Task<ZdbProductDTO> task) throws Exception {
                ZdbProductDTO productListDTO = task.getResult();
                // Page 1 replaces the adapter data and later pages append; the page field advances
                // only inside this branch.
                if (productListDTO != null && !task.isFaulted()) {
                    ZdbProductListFragment.this.page = page;
                    if (page == 1) {
                        adapter.setData(productListDTO.getData());
                    } else {
                        adapter.addData(productListDTO.getData());
                    }

                    if (page == 1 && viewBridge != null) {
                        viewBridge.showTip();
                    }
                }

                boolean succeed, hasNext;
                int size;

                size = productListDTO == null || productListDTO.getData() == null ? 0 : productListDTO.getData().size();

                // && binds tighter than ||, so page 1 always counts as succeeded, and later pages
                // succeed only when retCode starts with "2".
                succeed = productListDTO != null && (productListDTO.retCode != null && productListDTO.retCode.startsWith("2")) || page == 1;

                // 加载失败时保留上拉加载，便于重试
                hasNext = !succeed ? true : size >= 20;

                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                listView.stopRefresh();
                listView.stopLoadMore();
                // Example: a successful page with 20 items keeps load-more on; one with 13 items
                // turns it off and shows the all-loaded text; a failed later page keeps it on.
                listView.setPullLoadEnable(hasNext);
                listView.setLoadAllFinish(!hasNext, listView.getContext().getString(R.string.zdb_pro_load_all_finish));

                // The tip shows whenever the adapter ends up empty, whether page 1 returned no
                // items or the first load failed.
                if (adapter.isEmpty()) {
                    tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    tipsLayout.setVisibility(View.GONE);
                }

                LoadHelper.handleResult(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        loadProducts(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last successful one; after a failed load-more the page is
        // unchanged, so this tries the same page again.
        loadProducts(page + 1);
    }

    @Override
    protected void reloadCurrentPage() {
        // For page 1 this replaces the data; for a later page the result goes through addData.
        loadProducts(page);
    }

    @EventTrace(value = "app-super_common_index", paramsK = "type", paramsV = "list")
    private void openCommonList() {
        ZdbCommonListActivity.start(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions count header rows, so the header count is subtracted to get the adapter
        // index; an item that comes back null is ignored.
        position -= listView.getHeaderViewsCount();

        ZdbProduct zdbProduct = adapter.getItem(position);
        if (zdbProduct == null) return;

        openDetail(position, zdbProduct.detailUrl);

    }

    @EventTrace(value = "app-super_show", paramsK = "type", paramsV = "list")
    public void onTgbShowCheck(@EventTraceParam(value = "position", selector = {"1", "0"}) boolean isChecked) {
        // Applied to the adapter now and saved in ZdbCacheManager so onResume restores it later.
        adapter.setShowTgb(isChecked);
        ZdbCacheManager.getInstance().setShowTgb(isChecked);
        showFirstClickTip();
    }

    @EventTrace(value = "app-super_goodslist", paramsK = "type", paramsV = "list")
    private void openDetail(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam("to") String url) {
        Router.build(getActivity(), url).putExtra("custom", custom).go();
    }


    private void showFirstClickTip() {
        // The flag is written before the dialog is shown, so the tip appears only the first time,
        // even if the dialog is never dismissed.
        if (!PreferenceManager.getBooleanData("zdb_product_show_first_click")) {
            PreferenceManager.setData("zdb_product_show_first_click", true);
            final CommAlertDialog dialog = new CommAlertDialog(getActivity(), R.style.TransparentDialog);
            dialog.setTitleText(getString(R.string.zdb_product_first_click_title));
            dialog.setButton(getString(R.string.zdb_product_first_click_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.show(CommAlertDialog.Style.ONE_BUTTON);
        }
    }
}
