/*
 * Shows a filterable, paged product list that starts from filter values passed in the host
 * activity's intent and reloads whenever the drop-down menu changes them. Pull-to-refresh,
 * pull-to-load-more and the filter callback all funnel into loadProducts, which requests 20 items
 * per page. That method then replaces or appends adapter data on the UI thread, moves pageIndex
 * forward and decides whether more pages can be pulled. A fee-hidden toggle is written to
 * ZdbCacheManager and read back on every resume.
 */
package com.alveza.sixapp.zdb.fragment;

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

    /**
     * Current filter values sent with every product request; they are seeded from intent extras
     * and replaced as a group by each drop-down filter result.
     */
    String companyId;
    String classCode;
    String subclassCode;
    String ageRangeNo;
    /**
     * Last page that loaded successfully; load-more asks for pageIndex + 1, so a failed page is
     * retried on the next pull instead of being skipped.
     */
    int pageIndex = 1;
    private ZdbDropMenuController dropMenuController;
    private Custom custom;

    @Override
    public void onAttach(Context context) {
        // viewBridge is set only when the host implements IViewBridge; otherwise the first-page
        // tip is simply never shown.
        if (context != null && context instanceof IViewBridge) {
            viewBridge = (IViewBridge) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared so that a request finishing after detach skips showTip instead of calling into
        // the old host.
        viewBridge = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zdb_sort_product_list;
    }

    @Override
    protected void initView() {
        // Each extra is read only when present, so a filter missing from the intent stays null
        // until the drop-down menu supplies one.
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
        // Load-more starts disabled; loadProducts enables it once a page comes back full.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAutoPullLoad(true);
        adapter = new ZdbProductAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.autoRefresh();

        dropMenuController = new ZdbDropMenuController();
        // A filter choice overwrites all four filter fields, including with whatever the menu
        // passes for unchanged ones, then restarts from page 1.
        dropMenuController.attachMenu(dropDownMenu, new ZdbDropMenuController.OnFilterLstener() {
            @Override
            public void onFilterDone(int viewPosition, String classId, String companyId, String classCode,
                          String subclassCode, String ageRangeNo) {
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
                // The menu's extra tab needs a signed-in user; otherwise the default route is
                // opened instead of the common list.
                if (AccountManager.getInstance().isLogin()) {
                    openCommonList();
                } else {
                    Router.openDefault(getActivity());
                }
            }
        });
        super.initView();
    }

    @EventTrace(value = "app-super_common_index", paramsK = "type", paramsV = "list")
    private void openCommonList() {
        ZdbCommonListActivity.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag on each resume so the adapter follows changes made through
        // onTgbShowCheck or elsewhere.
        adapter.setFeeHidden(ZdbCacheManager.getInstance().isFeeHidden());
    }

    private void loadProducts(final int page) {
        // Page size is fixed at 20, and the same number later decides whether a page was full.
        ZdbController.getZdbProductsSort(classCode, subclassCode, companyId, ageRangeNo, 20,
                page, false).continueWith(new Continuation<ZdbProductDTO, Void>() {
            @Override
            public Void then(Task<ZdbProductDTO> task) throws Exception {
                ZdbProductDTO dto = task.getResult();
                // pageIndex and the adapter change only on a non-null, non-faulted result, so a
                // failed page leaves both as they were.
                if (dto != null && !task.isFaulted()) {
                    pageIndex = page;
                    if (page == 1) {
                        adapter.setData(dto.getData());
                    } else {
                        adapter.addData(dto.getData());
                    }
                    // The tip goes with first-page loads only, not with appended pages.
                    if (page == 1 && viewBridge != null) {
                        viewBridge.showTip();
                    }
                }
                // retCode counts as success when it starts with "2", so "200" passes, while a null
                // dto or null retCode counts as failure.
                int dataSize = (dto != null && dto.getData() != null) ? dto.getData().size() : 0;
                boolean dataNetOk = dto != null && dto.retCode != null && dto.retCode.startsWith("2");
                // A failed request for a later page keeps loading more enabled
                boolean canLoadMore = !dataNetOk && page != 1;
                listView.stopRefresh();
                listView.stopLoadMore();
                // Example: page 2 returns 20 items with "200", so load-more stays on. Page 3
                // returns 7 items, so load-more turns off and the all-loaded text is shown. If
                // page 3 fails with a null dto, canLoadMore keeps load-more on and pageIndex stays
                // 2.
                listView.setPullLoadEnable(canLoadMore || dataSize >= 20);
                listView.setLoadFinished(!canLoadMore && dataSize < 20, listView.getContext().getString(R.string.zdb_pro_load_all_finish));
                // The tips layout appears whenever the adapter ends up empty, whether or not the
                // request succeeded.
                if (adapter.isEmpty()) {
                    tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    tipsLayout.setVisibility(View.GONE);
                }
                // Passes emptiness so the load controller can choose between a full-page state and
                // keeping the list on screen.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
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
        loadProducts(pageIndex + 1);
    }


    @Override
    protected void loadData() {
        // Reloads the current page instead of the next one; this is page 1 until any load
        // succeeds.
        loadProducts(pageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView counts its header views in position, so they are subtracted before indexing
        // the adapter.
        int actualPosition = position - listView.getHeaderViewsCount();
        ZdbProduct product = adapter.getItem(actualPosition);
        // Clicks that map to no product, such as on a header, are ignored.
        if (product == null) {
            return;
        }
        openDetail(actualPosition, product.detailUrl);
    }

    @EventTrace(value = "app-super_goodslist", paramsK = "type", paramsV = "list")
    private void openDetail(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int actualPosition,
                            @EventTraceParam(value = "to") String detailUrl) {
        Router.forUrl(getActivity(), detailUrl).withSerializable("custom", custom).navigate();
    }

    @EventTrace(value = "app-super_show", paramsK = "type", paramsV = "list")
    public void onTgbShowCheck(@EventTraceParam(value = "position", selector = {"1", "0"}) boolean check) {
        // Updates the visible list and the stored flag together so onResume restores the same
        // state later.
        adapter.setFeeHidden(check);
        ZdbCacheManager.getInstance().setFeeHidden(check);
        showFirstClickDialog();
    }

    private void showFirstClickDialog() {
        // The preference flag is set before the dialog opens, so the hint appears at most once per
        // stored preference, even if it is dismissed without a tap.
        if(!com.alveza.base.preference.PreferenceManager.getBooleanData("zdb_product_show_first_click")){
            com.alveza.base.preference.PreferenceManager.setData("zdb_product_show_first_click",true);
            final CommAlertDialog dialog = new CommAlertDialog(getActivity(), R.style.TransparentDialog);
            dialog.setTitleText(getString(R.string.zdb_product_first_click_title));
            dialog.setButton(getString(R.string.zdb_product_first_click_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                }
            });
            dialog.showDialog(CommAlertDialog.Style.ONE_BUTTON);
        }

    }
}
