/*
 * Shows the product list for one insurance type in an XRecyclerView, with a header view for tags
 * and advertisements, and hands loading, paging and filtering to ProductListPresenter. The
 * container fragment drives it through loadProductsByType and filterProducts. The header's tag
 * changes and the paging callbacks are forwarded to the presenter. The presenter calls back
 * through the view methods to fill the adapter, toggle the empty layouts, progress and refresh
 * state, and open a delete dialog. Clicks are recorded through annotated analytics methods with
 * empty bodies, and the presenter is unregistered in onDestroyView.
 */
package com.alveza.sixapp.product;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.product.adapter.ProductListAdapter;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.widget.ProductListHeadView;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

/**
 * 产品列表
 */
public class ProductListFragment extends NetControlFragment implements IProductListView, ProductListAdapter.OnItemClickListener, ProductListHeadView.OnTagChangeListener, XRecyclerView.LoadingListener {
    private IProductListPresenter presenter;

    private ProductListAdapter adapter;
    private XRecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout productEmptyLayout;
    private LinearLayout commonEmptyLayout;
    private ProductListHeadView headView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected void initData() {
        initViews();
        setListeners();

        presenter = new ProductListPresenter(this);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        productEmptyLayout = (LinearLayout) getRootView().findViewById(R.id.ll_product_empty);
        commonEmptyLayout = (LinearLayout) getRootView().findViewById(R.id.ll_common_empty);
        progressBar = (ProgressBar) getRootView().findViewById(R.id.progress_bar);
        headView = new ProductListHeadView(getContext());

        productEmptyLayout.setEnabled(false);
        commonEmptyLayout.setEnabled(false);

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the layout manager size itself from its children.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        recyclerView.addHeaderView(headView);
    }

    private void setListeners() {
        recyclerView.setLoadingListener(this);
        headView.setOnTagChangeListener(this);
    }

    /**
     * Nothing loads on its own; products arrive only when the container calls loadProductsByType
     * or filterProducts.
     */
    @Override
    protected void loadData() {

    }

    public void loadProductsByType(InsuranceType insuranceType) {
        if (insuranceType != null) {
            // An id of 0 becomes a null category: id 0 gives null and id 12 gives "12". The name,
            // code and category go to the presenter with no keyword, and the header shows the
            // type's tags.
            String categoryId = insuranceType.id == 0? null : insuranceType.id + "";
            presenter.loadProductsWithFilter(insuranceType.name, insuranceType.code, categoryId, null);
            headView.setTypeData(insuranceType.name, insuranceType.tags);
        }
    }

    public void filterProducts(String ageRange, String company) {
        // Applies the age-range and company ids from the filter screen to the current list through
        // the presenter.
        presenter.loadProducts(ageRange, company);
    }

    @Override
    public void setRefreshEnabled() {
        presenter.setRefreshEnabled(true);
    }

    @Override
    public void loadMoreProducts() {
        presenter.reloadProducts();
    }

    @Override
    public void showEmpty() {
        adapter.clearData();
        // Clears the rows, then sets the load controller to state 1 with the just_show_progress
        // tag.
        getLoadController().setState(1, "just_show_progress");
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Toggles the progress bar, not the list header.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadComplete() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        adapter.setLoadMoreEnabled(enabled);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        adapter.setEmptyVisible(isEmpty);
    }

    @Override
    public void showAuthentication(AuthenticatedDTO.Data data) {
        adapter.setAuthData(data);
    }

    @Override
    public void showAdvertisements(List<Advertisement> advertisements) {
        headView.setAdvData(advertisements);
    }

    @Override
    public void setNoMoreData(boolean show) {
        // Controls whether the header shows its advertisements.
        headView.setAdvVisible(show);
    }

    @Override
    public void showProduct(Product product) {
        adapter.updateProduct(product);
    }

    @Override
    public void setRefreshState(boolean finish, boolean isEmpty) {
        // When finished, the product empty layout shows if isEmpty is false and the common empty
        // layout shows if it is true. Before finishing, both are hidden and pull-to-refresh stays
        // on.
        boolean showEmptyLayout = finish && !isEmpty;
        productEmptyLayout.setVisibility(showEmptyLayout ? View.VISIBLE : View.GONE);
        commonEmptyLayout.setVisibility(finish && isEmpty ? View.VISIBLE : View.GONE);
        if (showEmptyLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The top margin equals the height of the header's tag row, so the product empty
            // layout starts below that row.
            layoutParams.topMargin = headView.getTagLayoutHeight();
            productEmptyLayout.setLayoutParams(layoutParams);
        }
        recyclerView.setPullRefreshEnabled(!finish);
    }

    @Override
    public void refreshAdapter() {
        // Only shows a network-unavailable toast; the adapter is not touched.
        ToastUtils.toastMessage(getContext(), R.string.network_not_available);
    }

    @Override
    public boolean isLoading() {
        // Reports loading whenever the fragment has no view, before creation or after
        // onDestroyView; the container skips loading then.
        return getView() == null;
    }

    @Override
    public void onProductClick(Product product, int position) {
        // Positions are sent 1-based, so the first row is "1". The abtest field is null, and type
        // is the presenter's current category.
        analyItemClick(product.productId,product.productName, product.getUrl(), null, String.valueOf(position + 1), presenter.getCategory(), product.getOuterChannel());
    }

    @SensorsTrace("list_click")
    public void analyItemClick(@SensorsTraceParam("object_id") String objectId,@SensorsTraceParam("object_name") String objectName,@SensorsTraceParam("url") String url, @SensorsTraceParam("abtest_type") String abTest, @SensorsTraceParam("position") String position, @SensorsTraceParam("type") String type, @SensorsTraceParam("outer_channel") String outerChannel) {

    }

    @Override
    public void onProductExposed(Product product, int position) {
    }

    @Override
    public void showDeleteDialog(final Product product, int position) {
        TipsDialog dialog = new TipsDialog.Builder(getContext())
                .setType(2)
                .setMessage(R.string.product_delete_tips)
                .setConfirmText(R.string.confirm)
                .setDoubleListener(new TipsDialog.DoubleListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Confirming hands the product to the presenter and logs the deletion with
                        // its id; cancelling does nothing.
                        presenter.selectProduct(product);
                        analyItemDelete(product.productId);
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * The event name and two fixed parameters come from the annotation; only type varies per call
     * and carries the product id.
     */
    @SensorsTrace(
            value = "button_click",
            paramsK = {"title", "object_name"},
            paramsV = {"常用", "删除"}
    )
    public void analyItemDelete(@SensorsTraceParam("type") String type) {

    }

    @Override
    public void filterByTag(String tag) {
        // A header tag narrows the list through the presenter's keyword.
        presenter.setKeyword(tag);
    }

    @Override
    public void setRefreshing(boolean enable) {
        recyclerView.setPullRefreshEnabled(enable);
    }

    @Override
    public void onRefreshStart() {
        recyclerView.refresh();
    }

    @Override
    public void onRefreshEnd() {
        recyclerView.refreshComplete();
    }

    @Override
    public void setLoadingMore(boolean canLoadMore) {
        recyclerView.setLoadingMoreEnabled(canLoadMore);
    }

    @Override
    public void setShowFooterWhenNoMore(boolean isVisible) {
        recyclerView.setShowFooterWhenNoMore(isVisible);
    }

    @Override
    public void setErrorVisible(boolean isVisible) {
        // Maps the error flag onto the recycler's no-more state.
        recyclerView.setNoMore(isVisible);
    }

    @Override
    public void setRefreshInterval(long interval) {
        recyclerView.setRefreshTime(interval);
    }

    @Override
    public void appendItems(List<Product> items) {
        // This goes to adapter.setData, while setItems below goes to adapter.addData, so check
        // which one a caller needs.
        adapter.setData(items);
    }

    @Override
    public void setItems(List<Product> items) {
        adapter.addData(items);
    }

    @Override
    public List<Product> getItems() {
        return adapter.getData();
    }

    @Override
    public void onDestroyView() {
        // Guarded because the presenter is assigned only in initData.
        if (presenter != null)
            presenter.unregister();
        super.onDestroyView();
    }
}
