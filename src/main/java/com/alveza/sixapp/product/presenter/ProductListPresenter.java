/*
 * Loads a paged, filterable product list into the view and can insert a block of advertisements
 * into the first page. Filter setters update a shared FilterState and call setLoading, which
 * restarts at page 1, while loadMore requests currentPage + 1. Every load is stamped with the
 * current time, and only the newest request's response is applied, so overlapping refreshes and
 * load-mores cannot overwrite each other out of order. Header ads are shown from cache at
 * construction and then refreshed from the network. The presenter registers with EventBus in its
 * constructor and must be unregistered through onDestroy.
 */
package com.alveza.sixapp.product.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.product.bean.FilterState;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.bean.ProductAdvDTO;
import com.alveza.sixapp.product.bean.ProductDTO;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.product.view.IProductListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListPresenter implements IProductListPresenter {
    private final static String TYPE_USED = "USED";
    private IProductListView view;
    private FilterState filterState;
    /**
     * currentPage advances only after a successful response, so a failed load-more retries the
     * same page; pageSize is sent with every request.
     */
    private int currentPage = 1, pageSize = 10;
    /**
     * True when the last successful first-page response inserted an ad block; hasMore returns this
     * value.
     */
    private boolean hasAdv = false;
    /**
     * Holds the timestamp of the newest request started; responses carrying any other timestamp
     * are dropped.
     */
    private long lastRequestTime;

    public ProductListPresenter(IProductListView view) {
        // Registration happens here, before view and filterState are assigned.
        onCreate();
        this.view = view;
        filterState = new FilterState();
        loadHomeAdv();
    }

    private void loadHomeAdv() {
        // Cached ads are shown first, so the header is filled before the network request, or
        // without one.
        view.setAdvertisements(AdvDto.getAdvtisementsByCache("product_adv_cache"));

        // Without a configured ad slot id no request is made and the cached ads stay.
        if (Adv.getInstance().getConfig() == null
                || TextUtils.isEmpty(Adv.getInstance().getConfig().ProductHomeAdv)) {
            return;
        }

        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).
                getAdvList(Adv.getInstance().getConfig().ProductHomeAdv, "product_adv_cache")).
                continueWith(task -> {
                    // The view may have finished while the request ran, so it is not touched then.
                    // A fault or a null result also keeps the cached ads.
                    if (view.isFinishing()) {
                        return null;
                    }
                    AdvDto dto = task.getResult();
                    if (task.isFaulted() || dto == null) {
                        return null;
                    }
                    view.setAdvertisements(dto.data);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void setLoading(boolean keepState) {
        if (view == null) {
            return;
        }
        // Ads are visible only when the filter selects everything.
        view.setAdvVisible(filterState.isAll());
        loadProducts(1, System.currentTimeMillis(), keepState);
    }

    @Override
    public void setSortOrder(String ageRange, String company) {
        // Changes age range and category, then reloads without keeping state, so
        // view.onLoadComplete runs before the request.
        filterState.setAgeRange(ageRange);
        filterState.setCategory(company);
        setLoading(false);
    }

    @Override
    public boolean hasMore() {
        return hasAdv;
    }

    @Override
    public void setCategory(String company) {
        // Changes only the company and reloads while keeping view state; the footer shown here is
        // hidden again by the response.
        filterState.setCompany(company);
        setLoading(true);
        view.setFooterVisible(true);
    }

    @Override
    public String getSortKey() {
        return filterState.getKeyword();
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Refetches page 1 after login without calling onLoadComplete first.
        setLoading(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbShowModeChangeEvent(ZdbShowModeChangeEvent event) {
        view.setEmptyVisible(event.isShowMode);
    }

    private void loadProducts(int page, long timestamp, boolean keepState) {
        if (timestamp > lastRequestTime) {
            lastRequestTime = timestamp;
        }

        if (!keepState) {
            view.onLoadComplete();
        }

        if (filterState == null) {
            return;
        }

        // The ad request runs only for page 1 under the default filter, in parallel with the
        // product request.
        boolean firstPage = (filterState.isDefault() && page == 1);
        Task<ProductDTO> task = Task.callInBackground(() -> {
            return ServiceManager.fetchService(ZdbStore.class).getFilterProductList(
                    filterState.getFilterType(), filterState.getAgeRange(), filterState.getCategory(), filterState.getRegion(),
                    filterState.getCompany(), page, pageSize);
        });

        Task<ProductAdvDTO> taskAdv = null;
        if (firstPage) {
            taskAdv = Task.callInBackground(() -> {
                return ServiceManager.fetchService(ZdbStore.class).fetchProductListAdv(filterState.getFilterType());
            });
        }

        List<Task<?>> tasks = new ArrayList<>();
        tasks.add(task);
        if (firstPage) {
            tasks.add(taskAdv);
        }

        final Task<ProductAdvDTO> taskAd = taskAdv;

        // whenAll finishes after both tasks, and continueWith runs even if one of them faulted, so
        // each task's fault state is checked separately below.
        Task.whenAll(tasks).continueWith(task1 -> {
            List result = new ArrayList<>();
            List<Advertisement> advList = null;
            int pos = -1;
            // Ads are used only when their request succeeded with a non-empty list; otherwise
            // advList stays null and no block is inserted.
            if (taskAd != null && taskAd.isCompleted()) {
                ProductAdvDTO advDto = taskAd.getResult();
                if (!taskAd.isFaulted() && advDto != null && advDto.productAdv != null
                        && advDto.productAdv.advData != null && !advDto.productAdv.advData.isEmpty()) {
                    advList = advDto.productAdv.advData;
                    pos = advDto.productAdv.insertPosition;
                }
            }


            if (task == null || !task.isCompleted()) {
                return null;
            }

            // Example: a refresh at t=100 and another at t=150 set lastRequestTime to 150. When
            // the first response arrives, 100 != 150, so it is ignored and only the second
            // response is shown.
            if (timestamp != lastRequestTime) {
                return null;
            }

            if (view.isFinishing()) {
                return null;
            }

            view.onRefreshComplete();
            view.hideEmpty();

            view.setFooterVisible(false);

            ProductDTO dto = task.getResult();
            if (!task.isFaulted() && dto != null) {
                currentPage = page;
                view.setTopVisible(filterState != null && TYPE_USED.equals(filterState.getFilterType()));

                if (page == 1) {
                    result.addAll(dto.products);
                    int size = result.size();
                    // An out-of-range insertPosition appends the block at the end; with 10
                    // products, positions 3, 12 and -1 give indexes 3, 10 and 10. The whole ad
                    // list goes in as one element, so result mixes products with a single List of
                    // Advertisement.
                    pos = (pos < 0 || pos > size) ? size : pos;
                    hasAdv = advList != null;
                    if (hasAdv) {
                        result.add(pos, advList);
                    }
                    view.setProducts(result);
                    view.setRefreshTime(System.currentTimeMillis());

                    // On a reload that keeps state, a successful first page also clears any shown
                    // error.
                    if (keepState) {
                        view.hideError();
                    }
                } else {
                    // Later pages are appended without ads.
                    view.appendProducts(dto.products);
                }

                // The empty state applies only to an empty first page; hot is true for the USED
                // filter type.
                boolean empty = page == 1 && (dto.products == null || dto.products.isEmpty());
                boolean hot = TYPE_USED.equals(filterState.getFilterType());
                view.setLoadingState(empty, hot);
                boolean noMoreData = (dto.totalCount >= pageSize);
                view.setNoMoreData(noMoreData);
                view.setLoading(view.getProducts() != null && !view.getProducts().isEmpty());
                view.setLoadMoreVisible(!noMoreData);
            }

            // Called on success and failure alike, with whether the view has any products, so the
            // load controller can choose error or empty UI.
            LoadHelper.handleTask(task, view.getLoadController(), view.getProducts().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void loadMore() {
        // Uses a fresh timestamp, so a load-more started after a refresh supersedes that refresh's
        // response.
        loadProducts(currentPage + 1, System.currentTimeMillis(), true);
    }

    @Override
    public void reloadProducts(String key, String category, String region, String company) {
        // Replaces keyword, filter type, region and company but keeps age range and category, then
        // reloads page 1 without keeping state.
        filterState.setKeyword(key);
        filterState.setFilterType(category);
        filterState.setRegion(region);
        filterState.setCompany(company);
        setLoading(false);
    }

    @Override
    public void openProduct(Product product) {
        // Sends the product id to deleteZdbCommonProduct. Only a successful response with status
        // true calls view.addProduct and recomputes the empty state; a fault shows the no-network
        // UI, and a false status changes nothing.
        Task.callInBackground(() ->
                ServiceManager.fetchService(ZdbStore.class).deleteZdbCommonProduct(product.id)).
                continueWith(task -> {
                    ZdbDelProductDTO dto = task.getResult();
                    if (!task.isFaulted() && dto != null && dto.getData().status) {
                        view.addProduct(product);
                        view.setLoadingState(view.getProducts() == null || view.getProducts().isEmpty(), true);
                    } else if (task.isFaulted()) {
                        view.showNoNetwork();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    public static CharSequence buildProductTitle(Product product, TextView view) {
        // An empty name yields an empty string with no tags; otherwise TitleHelper adds spans for
        // the product's tag names, using the given TextView.
        if (StringUtils.isEmpty(product.name)) {
            return "";
        }

        return TitleHelper.addTagSpans(product.name, product.getTagNames(), view);
    }
}
