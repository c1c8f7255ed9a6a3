/*
 * Drives a product list screen: it keeps the current filter, page and the time of the newest list
 * request, and pushes each background result to the view on the UI thread. Every load goes through
 * a Bolts task chain: a store call runs in the background and a continuation applies the result,
 * dropping it if the view reports it is loading. List loads are also dropped when a newer request
 * has started. Setter methods update the shared FilterState and then restart from page 1, while
 * reloadProducts asks for the next page. Static helpers build product titles with tag badges drawn
 * as image spans.
 */
package com.alveza.sixapp.product;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.product.bean.FilterState;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.bean.ProductDTO;
import com.alveza.sixapp.ui.widget.TagDrawable;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListPresenter implements IProductListPresenter {
    private static final String USED_TYPE = "USED";
    /**
     * Last page whose results were applied; it changes only when a list request succeeds.
     */
    private int page = 1;
    private final int pageSize = 20;
    private IProductListView view;

    /**
     * Start time of the newest list request; it never decreases.
     */
    private long lastRequestTime;
    private FilterState filterState;

    /**
     * The view must be assigned before the two loads below, because both read it; the
     * advertisement load uses it at once to show cached ads.
     */
    ProductListPresenter(IProductListView view) {
        register();
        this.view = view;
        filterState = new FilterState();
        checkAuthenticated2();
        loadAdvertisements();
    }

    @Override
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the view's no-more-data flag from the filter state and reloads from page 1, stamped
     * with the current time so any older request still in flight is ignored.
     */
    @Override
    public void setRefreshEnabled(boolean isShowMode) {
        if (view != null) {
            view.setNoMoreData(filterState.isNoMoreData());
            loadProductList(1, System.currentTimeMillis(), isShowMode);
        }
    }

    /**
     * Runs one page request with the current filter; isShowMode false first switches the view to
     * its empty state.
     */
    private void loadProductList(final int pageNo, final long requestTime, final boolean isShowMode) {
        // Staleness check used by the continuation: if request A starts at 100 and B at 105, A's
        // result sees lastRequestTime 105 and is discarded.
        if (requestTime > lastRequestTime) {
            lastRequestTime = requestTime;
        }
        if (!isShowMode) {
            view.showEmpty();
        }
        if (filterState != null) {
            Task.callInBackground(new Callable<ProductDTO>() {
                @Override
                public ProductDTO call() throws Exception {
                    return ServiceManager.getStore(ZdbStore.class).getFilterProductList(filterState.getSort(),
                            filterState.getProductId(), filterState.getTrackingCode(), filterState.getFilter(),
                            filterState.getKeyword(), pageNo, pageSize);
                }
            }).continueWith(new Continuation<ProductDTO, Void>() {
                @Override
                public Void then(Task<ProductDTO> task) throws Exception {
                    //请求的时间不属于最新
                    if (requestTime != lastRequestTime || view.isLoading()) {
                        return null;
                    }
                    view.onRefreshStart();
                    view.onRefreshEnd();
                    view.setHeaderVisible(false);
                    // A faulted task has no result, so both failure cases hand over to LoadHelper
                    // with whether the list is empty.
                    ProductDTO data = task.getResult();
                    if (task.isFaulted() || data == null) {
                        LoadHelper.handleResult(task, view.getLoadController(), view.getItems().isEmpty());
                        return null;
                    }
                    // Recording the page here means reloadProducts asks for the next page only
                    // after this one arrived; load-more is offered only when the sort is USED.
                    page = pageNo;
                    //是否可以设置上拉刷新可见
                    view.setLoadMoreEnabled(filterState != null && USED_TYPE.equals(filterState.getSort()));
                    // Page 1 passes the products to appendItems and records the refresh time;
                    // later pages go to setItems.
                    if (pageNo == 1) {
                        view.appendItems(data.products);
                        view.setRefreshInterval(System.currentTimeMillis());
                    } else {
                        view.setItems(data.products);
                    }
                    // Only an empty first page counts as an empty result; an empty later page does
                    // not.
                    boolean emptyResult = pageNo == 1 && (data.products == null || data.products.isEmpty());
                    boolean isUsedMode = USED_TYPE.equals(filterState.getSort());
                    view.setRefreshState(emptyResult, isUsedMode);

                    // A full page implies more may follow: 20 products with pageSize 20 keeps
                    // loading-more on, 7 turns it off.
                    boolean loadingMore = data.products != null && data.products.size() >= pageSize;
                    view.setLoadingMore(loadingMore);
                    view.setEmptyVisible(view.getItems() != null && !view.getItems().isEmpty());
                    view.setErrorVisible(!loadingMore);
                    LoadHelper.handleResult(task, view.getLoadController(), view.getItems().isEmpty());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Runs only for a logged-in user; the id is read before the background call, and a failed or
     * empty reply shows nothing.
     */
    private void checkAuthenticated2() {
        if (AccountManager.getInstance().isLogin()) {
            final String ssoId = AccountManager.getInstance().getUser().ssoid;
            Task.callInBackground(new Callable<AuthenticatedDTO>() {
                @Override
                public AuthenticatedDTO call() throws Exception {
                    return ServiceManager.getStore(UserStore.class).checkAuthenticated(ssoId);
                }
            }).continueWith(new Continuation<AuthenticatedDTO, Void>() {
                @Override
                public Void then(Task<AuthenticatedDTO> task) throws Exception {
                    if (view.isLoading()) {
                        return null;
                    }
                    AuthenticatedDTO dto = task.getResult();
                    if (!task.isFaulted() && dto != null && dto.data != null) {
                        view.showAuthentication(dto.data);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Cached ads are shown at once; when the config names a product ad slot, a fresh list is
     * fetched and replaces them unless the fetch fails or returns null.
     */
    private void loadAdvertisements() {
        view.showAdvertisements(AdvDto.getAdvtisementsByCache("product_adv_cache"));
        String adId = Adv.getInstance().getConfig() != null ? Adv.getInstance().getConfig().ProductHomeAdv : null;
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        Task.callInBackground(new Callable<AdvDto>() {
            @Override
            public AdvDto call() throws Exception {
                // Reads the slot from the config again rather than reusing adId.
                return ServiceManager.getStore(AdvStore.class).getAdvList(Adv.getInstance().getConfig().ProductHomeAdv, "product_adv_cache");
            }
        }).continueWith(new Continuation<AdvDto, Void>() {
            @Override
            public Void then(Task<AdvDto> task) throws Exception {
                if (view.isLoading()) {
                    return null;
                }
                AdvDto data = task.getResult();
                if (!task.isFaulted() && data != null) {
                    view.showAdvertisements(data.data);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Replaces category, sort, filter and keyword together, then reloads page 1 in non-show mode,
     * which first shows the empty state.
     */
    @Override
    public void loadProductsWithFilter(String category, String sort, String filter, String tag) {
        filterState.setCategory(category);
        filterState.setSort(sort);
        filterState.setFilter(filter);
        filterState.setKeyword(tag);
        setRefreshEnabled(false);
    }

    /**
     * Reloads in show mode, so the current items are not cleared first; the header shown here is
     * hidden again when the result arrives.
     */
    @Override
    public void setKeyword(String keyword) {
        filterState.setKeyword(keyword);
        setRefreshEnabled(true);
        view.setHeaderVisible(true);
    }

    /**
     * Only product id and tracking code change; the other filter fields keep their earlier values.
     */
    @Override
    public void loadProducts(String productId, String trackingCode) {
        filterState.setProductId(productId);
        filterState.setTrackingCode(trackingCode);
        setRefreshEnabled(false);
    }

    @Override
    public String getCategory() {
        return filterState.getCategory();
    }

    /**
     * Asks the store to delete the product by id. A success with a true status shows the product
     * and updates the refresh state by list emptiness; a fault refreshes the adapter; any other
     * reply leaves the view unchanged.
     */
    @Override
    public void selectProduct(final Product product) {
        Task.callInBackground(new Callable<ZdbDelProductDTO>() {
            @Override
            public ZdbDelProductDTO call() throws Exception {
                return ServiceManager.getStore(ZdbStore.class).deleteZdbCommonProduct(product.id);
            }
        }).continueWith(new Continuation<ZdbDelProductDTO, Object>() {
            @Override
            public Object then(Task<ZdbDelProductDTO> task) throws Exception {
                ZdbDelProductDTO result = task.getResult();
                if (!task.isFaulted() && result != null && result.getData().status) {
                    view.showProduct(product);
                    view.setRefreshState(view.getItems().isEmpty(), true);
                } else if (task.isFaulted()) {
                    view.refreshAdapter();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Requests page + 1 in show mode, so items are not cleared before the result arrives.
     */
    @Override
    public void reloadProducts() {
        loadProductList(page + 1, System.currentTimeMillis(), true);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty title yields an empty string with no tags, even if the product has tags.
     */
    public static CharSequence buildProductTitle(Product product, TextView label) {
        if (StringUtils.isEmpty(product.title)) {
            return "";
        }
        return appendTags(product.title, product.getTags(), label);
    }

    /**
     * With null keywords this falls back to the plain title; otherwise the title is highlighted in
     * red before tags are appended.
     */
    public static CharSequence buildHighlightedTitle(Product product, TextView label, String[] keywords) {
        if (keywords == null) {
            return buildProductTitle(product, label);
        }

        CharSequence title = SearchHelper.highlight(product.title, keywords, "#FF4242");
        return appendTags(title, product.getTags(), label);
    }

    /**
     * Appends a space and then one bordered badge per comma-separated tag, each followed by a
     * space. The placeholder text under each badge is covered by an image span.
     */
    public static CharSequence appendTags(CharSequence title, String promotionTags, TextView title_TextView) {
        if (title == null) {
            title = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // Ascent is negative, so with ascent -30 and descent 8 the badge height is 38 pixels,
        // matching the label's line.
        float fontHeight = title_TextView.getPaint().descent() - title_TextView.getPaint().ascent();
        int spaceSize = (int) fontHeight;

        if (StringUtils.isNotEmpty(promotionTags)) {
            builder.append(" ");
            // A string of only commas, such as ",", splits into no elements, so this check skips
            // the loop.
            String[] tags = promotionTags.split(",");
            if (tags.length > 0) {
                Context context = AppContext.getInstance();
                for (int i = 0; i < tags.length; i++) {
                    String tag = tags[i];
                    TagDrawable drawable;
                    // The tag 爆款 gets a red badge; the span covers the last 7 characters, which is
                    // exactly the placeholder TAG_HOT.
                    if (tag.equals("爆款")) {
                        drawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), "爆款", spaceSize)
                                .setTextColor(Color.parseColor("#FF4242")).setBorderColor(Color.parseColor("#FF4242")).setBorderWidth(2);
                        VerticleImageSpan span = new VerticleImageSpan(drawable);
                        builder.append("TAG_HOT");
                        builder.setSpan(span, builder.length() - 7, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        drawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), tag, spaceSize)
                                .setTextColor(Color.parseColor("#00B704")).setBorderColor(Color.parseColor("#00B704")).setBorderWidth(2);
                        VerticleImageSpan span = new VerticleImageSpan(drawable);
                        // The index keeps each placeholder distinct; for i = 2 the text is
                        // TAG_EXT2, and the span covers its 8 characters.
                        String extTag = "TAG_EXT" + i;
                        builder.append(extTag);
                        builder.setSpan(span, builder.length() - extTag.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(" ");
                }
            }
        }
        return builder;
    }

    /**
     * Passes a show-mode change on to the view on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbShowModeChangeEvent(ZdbShowModeChangeEvent event) {
        view.setRefreshEnabled(event.isShowMode);
    }

    /**
     * After login the view is told its load is complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event){
        view.onLoadComplete();
    }
}
