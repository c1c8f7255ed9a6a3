/*
 * Builds and pushes the item list for the product home screen: ad banner, activity entry, filter
 * bar, hot-sale products, a paged product list and a footer row. Each loader runs as a bolts Task
 * and writes its result into the shared LoadDataState on the UI thread. The setter on
 * LoadDataState rebuilds that section's view data, then refreshView rebuilds the whole list and
 * hands it to the weakly held view. refresh resets the state and starts all loaders, then posts
 * one ZdbDataEvent once every tracked task has finished. onStart must register with the EventBus
 * before filter, show-mode and login events arrive.
 */
package com.alveza.sixapp.zdb.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.ZdbController;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ZdbDataEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.ZdbHotSaleDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.iview.ZdbHomeView;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.ui.widget.TagDrawable;
import com.alveza.sixapp.util.NetWorkUtils.NetworkHelper;
import com.alveza.sixapp.zdb.bean.ZdbActivityVD;
import com.alveza.sixapp.zdb.bean.ZdbAdvVD;
import com.alveza.sixapp.zdb.bean.ZdbCommonProductVD;
import com.alveza.sixapp.zdb.bean.ZdbFilterVD;
import com.alveza.sixapp.zdb.bean.ZdbHotProductVD;
import com.alveza.sixapp.zdb.bean.ZdbNoMoreVD;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;
import com.alveza.sixapp.zdb.holder.ZdbFilterHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbHomePresenter<T extends IViewData> implements IXrkPresenter {
    /**
     * Default labels for the filter bar. Indices 0, 1 and 2 match the positions used by
     * setFilterValue.
     */
    public static String[] filterNames = {"险种", "公司", "年龄"};

    /**
     * With null queryParts the plain title is used, which is "" for an empty name. Otherwise
     * matched keywords in the name are colored red and tag badges are appended.
     */
    public static CharSequence buildHighlightedTitle(ZdbProduct product, TextView textView, String[] queryParts) {
        if (queryParts == null) {
            return buildProductTitle(product, textView);
        }
        return appendTagSpans(SearchHelper.highlightKeywordsAsText(product.name, queryParts, "#FF4242"), product.getTagsText(), textView);

    }

    /**
     * For each comma-separated tag, a placeholder word is appended and an image span drawing the
     * badge is laid over it, so the text holds one badge per tag. "爆款" gets a red badge and every
     * other tag a green one. A null title starts from an empty builder.
     */
    public static CharSequence appendTagSpans(CharSequence title, String tags, TextView textView) {
        SpannableStringBuilder spb = new SpannableStringBuilder(title == null ? "" : title);
        // The badge height is the text's font height, for example descent 8 minus ascent -30 gives
        // 38 px, so badges line up with the title's line.
        int tagHeight = (int) (textView.getPaint().descent() - textView.getPaint().ascent());
        if (StringUtils.isNotEmpty(tags)) {
            spb.append(" ");
            String[] tagArray = tags.split(",");
            if (tagArray != null && tagArray.length > 0) {
                Context context = AppContext.getInstance();
                for (int i = 0; i < tagArray.length; i++) {
                    String tag = tagArray[i];
                    if (tag.equals("爆款")) {
                        TagDrawable drawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), "爆款", tagHeight).setTextColor(Color.parseColor("#FF4242")).setBorderColor(Color.parseColor("#FF4242")).setStrokeWidth(2);
                        VerticleImageSpan imageSpan = new VerticleImageSpan(drawable);
                        spb.append("TAG_HOT");
                        // The span starts at the current length minus the placeholder length, so
                        // it covers exactly the word appended on the line above.
                        spb.setSpan(imageSpan, spb.length() - "TAG_HOT".length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spb.append(" ");
                    } else {
                        TagDrawable drawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), tag, tagHeight).setTextColor(Color.parseColor("#00B704")).setBorderColor(Color.parseColor("#00B704")).setStrokeWidth(2);
                        VerticleImageSpan imageSpan = new VerticleImageSpan(drawable);
                        // The index suffix keeps each placeholder distinct, for example TAG_EXT1
                        // and TAG_EXT2.
                        String ext = "TAG_EXT" + i;
                        spb.append(ext);
                        spb.setSpan(imageSpan, spb.length() - ext.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spb.append(" ");
                    }
                }
            }
        }
        return spb;
    }

    public static CharSequence buildProductTitle(ZdbProduct product, TextView textView) {
        if (StringUtils.isEmpty(product.name)) {
            return "";
        }
        String tags = product.getTagsText();
        return appendTagSpans(product.name, tags, textView);
    }

    /**
     * Continuations started by trackTask. refresh clears the list first and then waits on it with
     * whenAll.
     */
    private List<Task<Object>> pendingTasks = new ArrayList<>();
    /**
     * Raised by every loadProducts call. A response whose captured seq no longer matches is
     * dropped, so a slow older page or filter request cannot overwrite a newer one.
     */
    private int productRequestSeq;
    private String filterType;
    private String filterCompany;
    private String filterAge;
    private String filterExtra;
    /**
     * The last non-empty code not starting with "2" that any tracked task resolved. It is cleared
     * by refresh and sent in the ZdbDataEvent.
     */
    private String loadKey; //加载失败时的状态码
    /**
     * Set to null in onDestroy. Every use checks both the reference and its target, so callbacks
     * that finish late skip the view.
     */
    private WeakReference<ZdbHomeView> viewRef;
    private List<T> items;
    private final LoadDataState loadState;
    /**
     * Copied into the selected flag of each hot and common view-data object built from now on.
     * onZdbShowModeChangeEvent updates it.
     */
    private boolean showMode = ZdbCacheManager.getInstance().isShowMode(); //当前展示模式

    public ZdbHomePresenter(ZdbHomeView zdbHomeView) {
        items = new ArrayList<>();
        viewRef = new WeakReference<ZdbHomeView>(zdbHomeView);
        loadState = new LoadDataState();
    }

    /**
     * Holds the per-section loaded flags, the raw data and the built view-data objects. Each
     * setter stores its data, rebuilds one section and calls notifyView, which rebuilds the full
     * list from all sections.
     */
    private class LoadDataState {
        private boolean advLoaded;
        private boolean pageLoaded;
        private boolean productsLoaded;
        private boolean activityLoaded;
        private List<Advertisement> advList;
        private List<ZdbProduct> firstPageProducts;
        private List<ZdbProduct> pageProducts;//加载某一页的数据
        private String activityUrl;
        private List<String> productIds = new ArrayList<>();//热销产品ids
        private FilterData filterData = new FilterData(filterNames[0], filterNames[1], filterNames[2]);

        private boolean fromCache;
        private boolean hasMore;
        /**
         * The last page that arrived from the network. loadNextPage asks for page + 1.
         */
        private int page = 1;

        private void refreshViews() {
            notifyView(2);
        }

        /**
         * Position 0 sets the type label, 1 the company label, and any other value the age label.
         * Only the displayed filter bar changes; the query fields of the outer class stay as they
         * are.
         */
        private void setFilterValue(String string, int position) {
            if (position == 0) {
                filterData.filterType = string;
            } else if (position == 1) {
                filterData.filterCompany = string;
            } else {
                filterData.filterAge = string;
            }
            buildFilterVd();
            notifyView(2);
        }

        private void setAdv(List<Advertisement> advList) {
            advLoaded = true;
            this.advList = advList;
            buildAdvVd(advList);
            notifyView(0);
        }

        private void setActivity(String url) {
            activityUrl = url;
            activityLoaded = true;
            buildActivityVd(url);
            notifyView(1);
        }

        private void setHotProducts(List<ZdbProduct> products) {
            productsLoaded = true;
            firstPageProducts = products;
            // Cleared first so the ids always match the latest hot list. A null or empty list
            // leaves it empty.
            productIds.clear();
            if (products != null && !products.isEmpty()) {
                for (ZdbProduct product : products) {
                    productIds.add(product.id);
                }
            }
                /*
                加载到热销后刷新首页展示的数据
                 */
            buildHotVds(products);
            notifyView(3);
        }


        /**
         * page is stored only for network results, so after a failed page 3 it stays at 2 and the
         * next loadNextPage asks for page 3 again. In loadProducts, fromCache true also marks a
         * failed load.
         */
        private void setProductPage(List<ZdbProduct> products, int page, boolean fromCache) {
            this.pageProducts = products;
            pageLoaded = true;

            if (!fromCache) {
                this.page = page;
            }
            this.fromCache = fromCache;
            boolean first = page == 1;

            buildCommonVds(products, first);

            //满一页，或翻页加载失败时，仍可加载更多
            hasMore = (products != null && products.size() >= 20) || (page > 1 && fromCache);
            notifyView(4);
        }


        private boolean isReady() {
            return advLoaded && activityLoaded && productsLoaded && pageLoaded;
        }

        //无广告，无活动，无列表
        private boolean isEmpty() {
            // Missing network counts like a missing activity URL. Both product lists must be null,
            // so an empty but non-null page does not count as empty.
            return advList == null && (StringUtils.isEmpty(activityUrl) || !NetworkHelper.isConnected(AppContext.getInstance()))
                    && firstPageProducts == null && pageProducts == null;
        }


        /**
         * The built view data, page, hasMore and filter labels are kept, so the list keeps showing
         * the earlier sections until new results replace them.
         */
        private void reset() {
            advLoaded = false;
            activityLoaded = false;
            productsLoaded = false;
            pageLoaded = false;
            advList = null;
            activityUrl = null;
            firstPageProducts = null;
            pageProducts = null;
        }

        //type: 0广告 1活动 2筛选 3热销 4列表页
        public void notifyView(int type) {
            if (viewRef != null && viewRef.get() != null) {
                refreshView();
                if (type == 4) {
                    viewRef.get().onPageLoaded();
                }
            }
        }

        //列表项数据
        private ZdbAdvVD advVd;
        private ZdbActivityVD activityVd;
        private List<ZdbHotProductVD> hotVds;
        private ZdbFilterVD filterVd;
        private List<ZdbCommonProductVD> commonVds;

        public void buildAdvVd(List<Advertisement> advList) {
            // An empty list counts as no ads, so no banner row is added.
            advVd = advList != null && !advList.isEmpty() ? new ZdbAdvVD(advList) : null;
        }

        public void buildActivityVd(String url) {
            activityVd = TextUtils.isEmpty(url) ? null : new ZdbActivityVD(url, true);
        }

        public void buildHotVds(List<ZdbProduct> products) {
            List<ZdbHotProductVD> hotVds = new ArrayList<>();
            if (products != null) {
                for (ZdbProduct product : products) {
                    hotVds.add(new ZdbHotProductVD(product).setSelected(showMode));
                }
            }
            this.hotVds = hotVds;
        }

        public void buildFilterVd() {
            filterVd = new ZdbFilterVD(filterData.filterType, filterData.filterCompany, filterData.filterAge);
        }


        /**
         * The first page replaces the list and later pages append to it. For example, page 1 with
         * 20 items and then page 2 with 20 items gives 40 rows.
         */
        public void buildCommonVds(List<ZdbProduct> products, boolean first) {
            if (commonVds == null) {
                commonVds = new ArrayList<>();
            }
            if (first) {
                commonVds.clear();
            }
            if (products != null) {
                for (ZdbProduct pro : products) {
                    commonVds.add(new ZdbCommonProductVD(pro).setSelected(showMode));
                }
            }
        }

        /**
         * Builds the rows in a fixed order: ad, activity, filter, hot, common, footer. The filter
         * row is built on demand, so it is always present.
         */
        public List buildItemList() {
            List datas = new ArrayList();
            if (advVd != null) {
                datas.add(advVd);
            }
            if (activityVd != null) {
                datas.add(activityVd);
            }
            if (filterVd == null) {
                buildFilterVd();
            }
            if (filterVd != null) {
                datas.add(filterVd);
            }
            if (hotVds != null) {
                datas.addAll(hotVds);
            }
            if (commonVds != null) {
                //去掉普通列表中的热销产品
                if (hotVds != null) {
                    // This changes commonVds itself: any common entry equal to a hot entry is
                    // removed for good, not just for this build.
                    commonVds.removeAll(hotVds);
                }
                datas.addAll(commonVds);
            }

            ZdbNoMoreVD footVd = null;
            boolean noProducts = (hotVds == null || hotVds.isEmpty()) && (commonVds == null || commonVds.isEmpty());

            //热销商品 && 普通商品 都为空
            if (page == 1 && noProducts) {
                footVd = new ZdbNoMoreVD();
                if (!loadState.fromCache) {
                    footVd.state = 2;
                } else {
                    footVd.state = 0;
                }
            } else if (!hasMore) {
                footVd = new ZdbNoMoreVD();
                footVd.state = 1;
            }
            if (footVd != null) {
                datas.add(footVd);
            }


            return datas;
        }

        /**
         * The labels currently shown in the filter bar. They are separate from the filter values
         * sent with product requests.
         */
        public class FilterData {
            private String filterType;
            private String filterCompany;
            private String filterAge;

            public FilterData(String filterType, String filterCompany, String filterAge) {
                this.filterType = filterType;
                this.filterCompany = filterCompany;
                this.filterAge = filterAge;
            }
        }
    }


    /**
     * Rebuilds items from LoadDataState on every notify. If the filter row would end the list, a
     * state-2 footer is added so the filter bar never ends the list.
     */
    private void refreshView() {
        items.clear();
        List list = loadState.buildItemList();
        items.addAll(list);
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof ZdbFilterVD) {
            ZdbNoMoreVD vd = new ZdbNoMoreVD();
            vd.state = 2;
            items.add((T) vd);
        }
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showItems(items, loadState.hasMore);
        }
    }

    private void saveProductsToCache(List<ZdbProduct> products, String prefKey) {
        DatabaseManager.getInstance().getCacheDao().saveCache(products, prefKey, false);
    }

    /**
     * Returns null when nothing is cached or the stored JSON is empty.
     */
    private List<ZdbProduct> loadProductsFromCache(String prefKey) {
        String json = DatabaseManager.getInstance().getCacheDao().getCache(prefKey, false);
        List<ZdbProduct> products = null;
        if (!StringUtils.isEmpty(json)) {
            products = (List<ZdbProduct>) GsonUtils.fromJson(json, new TypeToken<List<ZdbProduct>>() {
            }.getType());
        }
        return products;

    }

    @Override
    public void onStart() {
        // Must run before filter, login or show-mode events are expected. onDestroy undoes it and
        // drops the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }


    /**
     * Order matters: the cached ads and the activity come in synchronously, then refreshViews
     * pushes the filter row, then hot products and page 1 start. Only tasks passed to trackTask
     * are awaited.
     */
    public void refresh(boolean forceRefresh) {
        //清空任务
        loadKey = null;
        pendingTasks.clear();
        loadState.reset();
        //广告、活动、筛选
        loadAdv(forceRefresh);
        loadActivityConfig();
        loadState.refreshViews();
        // 拉取热销产品和第一页产品
        loadAll(1, forceRefresh);
        //拉取搜索配置
        loadSearchConfig();

        // continueWith runs even when tasks fail. It posts 0 when LoadDataState is empty and 1
        // otherwise, together with the saved failure code.
        Task.whenAll(pendingTasks).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                EventBus.getDefault().post(new ZdbDataEvent(loadState.isEmpty() ? 0 : 1, loadKey));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadActivityConfig() {
        loadState.activityLoaded = false;
        // Missing config is treated like an empty URL, so no activity row is shown.
        if (Drp.getInstance().getConfig() != null) {
            String url = Drp.getInstance().getConfig().mActivityUrl;
            loadState.setActivity(url);
        } else {
            loadState.setActivity(null);
        }
    }

    private void loadHotProducts(boolean forceRefresh) {
        // Hot products load only with no filter set. Any filter clears the hot section, so
        // filtered results come only from the paged list.
        if (isFilterEmpty()) {
            loadState.productsLoaded = false;
            fetchHotSale(forceRefresh);
        } else {
            loadState.setHotProducts(null);
        }
    }

    private boolean isFilterEmpty() {
        return StringUtils.isEmpty(filterType) &&
                StringUtils.isEmpty(filterCompany) &&
                StringUtils.isEmpty(filterAge) &&
                StringUtils.isEmpty(filterExtra);
    }

    /**
     * 获取热销产品
     *
     * @param forceRefresh
     */
    private void fetchHotSale(final boolean forceRefresh) {
        // The background executor depends on forceRefresh, as returned by TaskExecutor.
        Task<ZdbHotSaleDTO> task = Task.call(new Callable<ZdbHotSaleDTO>() {
            @Override
            public ZdbHotSaleDTO call() throws Exception {
                return requestHotSale();
            }

            public ZdbHotSaleDTO requestHotSale() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbProductsHotSale(forceRefresh);
            }
        }, TaskExecutor.getBGThreadPoolExecutor(forceRefresh));

        Task<Object> result = task.continueWith(new Continuation<ZdbHotSaleDTO, Object>() {
            @Override
            public Object then(Task<ZdbHotSaleDTO> task) throws Exception {
                ZdbHotSaleDTO data = task.getResult();
                // On failure or a null result the state is left alone, so productsLoaded stays
                // false and the previous hot rows remain.
                if ((!task.isFaulted()) && data != null) {
                    ZdbHotSaleDTO.HotSalesProduct salesProduct = data.data;
                    List<ZdbProduct> products = salesProduct == null ? null : salesProduct.saleProducts;
                    loadState.setHotProducts(products);
                }
                // Returns the request task itself, so trackTask can resolve the request's code
                // rather than the continuation's.
                return task;
            }
        }, Task.UI_THREAD_EXECUTOR);
        trackTask(result);
    }

    private void loadAll(int page, boolean forceRefresh) {
        loadHotProducts(forceRefresh);
        loadProducts(page, forceRefresh);
    }

    /**
     * Stores the query filters and reloads hot products and page 1 without forcing. It does not
     * clear loadKey or pendingTasks.
     */
    public void setFilter(String filterType, String filterCompany, String filterAge, String filterExtra) {
        this.filterType = filterType;
        this.filterCompany = filterCompany;
        this.filterAge = filterAge;
        this.filterExtra = filterExtra;
        boolean forceRefresh = false;
        //更改筛选条件
        loadAll(1, forceRefresh);
    }

    public void setFilterValue(int position, String string) {
        loadState.setFilterValue(string, position);
    }

    /**
     * Cached ads are shown right away. With forceRefresh it stops there and makes no network
     * request. Otherwise the network fetch runs only when the ad config names a ZdbHomeAdv id, and
     * its result replaces the cached list.
     */
    private void loadAdv(final boolean forceRefresh) {
        loadState.advLoaded = false;

        List<Advertisement> advList = AdvDto.getAdvtisementsByCache("zdb_adv_cache");
        if (advList != null && !advList.isEmpty()) {
            loadState.setAdv(advList);
        } else {
            loadState.setAdv(null);
        }

        if (forceRefresh) {
            return;
        }

        if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().ZdbHomeAdv)) {
            Task<AdvDto> task = Task.callInBackground(new Callable<AdvDto>() {
                @Override
                public AdvDto call() throws Exception {
                    return requestAdvList();
                }

                public AdvDto requestAdvList() throws Exception {
                    return ServiceManager.getService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().ZdbHomeAdv, "zdb_adv_cache");
                }
            });

            Task<Object> result = task.continueWith(new Continuation<AdvDto, Object>() {
                @Override
                public Object then(Task<AdvDto> task) throws Exception {
                    return handleAdv(task);
                }

                public Task handleAdv(Task<AdvDto> task) throws Exception {
                    AdvDto advDto = task.getResult();
                    if (loadState != null && !task.isFaulted() && advDto != null) {
                        List<Advertisement> advList = advDto.data;
                        loadState.setAdv(advList);
                    }
                    return task;
                }
            }, Task.UI_THREAD_EXECUTOR);
            trackTask(result);
        }
    }

    /**
     * @param page
     * @param forceRefresh true 加载失败时不通知页面
     */
    private void loadProducts(final int page, final boolean forceRefresh) {
        loadState.pageLoaded = false;
        // The sequence number is captured here so the continuation can tell whether a newer
        // request has started since.
        final int seq = ++productRequestSeq;
        Task<ZdbProductDTO> task = ZdbController.getZdbProductsSort(filterType, filterCompany, filterAge, filterExtra, 20, page, forceRefresh);

        Task<Object> result = task.continueWith(new Continuation<ZdbProductDTO, Object>() {
            @Override
            public Object then(Task<ZdbProductDTO> task) throws Exception {
                return handleProducts(task);
            }

            public Void handleProducts(Task<ZdbProductDTO> task) throws Exception {
                // Stale responses change no state, but their task is still tracked and still
                // counts toward whenAll.
                if (seq != productRequestSeq) {
                    return null;
                }
                ZdbProductDTO dto = task.getResult();
                if (dto != null && !task.isFaulted()) {
                    List<ZdbProduct> productList = dto.getData();
                    loadState.setProductPage(productList, page, false);
                    // Only the unfiltered first page is cached, and it is the only page that can
                    // fall back to the cache.
                    if (page == 1 && isFilterEmpty()) { // 非筛选页
                        saveProductsToCache(productList, "zdb_pro_normal_cache");
                    }
                } else { //加载失败
                    if (page == 1 && isFilterEmpty()) { // 非筛选页
                        List<ZdbProduct> productList = loadProductsFromCache("zdb_pro_normal_cache");
                        boolean cacheEmpty = productList == null || productList.isEmpty();
                        // A non-empty cache counts as a network result (fromCache false), so page
                        // resets to 1. An empty cache marks fromCache, and with no hot rows the
                        // footer then uses state 0.
                        loadState.setProductPage(productList, page, cacheEmpty);
                    } else { //翻页或筛选页加载失败
                        // A failed page over 1 keeps hasMore true for a retry. A failed filtered
                        // page 1 clears the list and has no more pages.
                        loadState.setProductPage(null, page, true);
                    }
                    // forceRefresh stops onLoadFailed from being called. The fallback data is
                    // still shown.
                    if (viewRef != null && viewRef.get() != null && !forceRefresh) {
                        viewRef.get().onLoadFailed(page);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        trackTask(result);
    }

    /**
     * Returns the index of the first item whose view type is 2, or -1 when there is none or the
     * list is empty.
     */
    public int findHotIndex() {
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getViewType() == 2) {
                    return i;
                }
            }

        }
        return -1;
    }

    public void loadNextPage() {
        loadProducts(loadState.page + 1, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbFilterClickEvent(final ZdbFilterHolder.ZdbFilterClickEvent event) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().onFilterClick(event.position, findHotIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbShowModeChangeEvent(final ZdbShowModeChangeEvent event) {
        /*
        切换展示模式后刷新列表
         */
        showMode = event.isShowMode;
        // showMode is stored first so view data built later matches. The flag is then set on the
        // current items before the list is pushed again.
        for (T item : items) {
            if (item instanceof ZdbHotProductVD) {
                ((ZdbHotProductVD) item).setSelected(event.isShowMode);
            } else if (item instanceof ZdbCommonProductVD) {
                ((ZdbCommonProductVD) item).setSelected(event.isShowMode);
            }
        }
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(final LoginSuccessEvent event) {
        // The current list is pushed again before hot products and page 1 reload, without forcing.
        refreshView();
        loadAll(1, false);
    }

    private void loadSearchConfig() {
        // This task is not passed to trackTask, so refresh's completion event does not wait for
        // it.
        Task.callInBackground(new Callable<ZdbSearchConfigData>() {
            @Override
            public ZdbSearchConfigData call() throws Exception {
                return requestSearchConfig();
            }

            public ZdbSearchConfigData requestSearchConfig() throws Exception {
                return ServiceManager.getService(ZdbStore.class).getZdbSearchConfig();
            }
        });
    }

    /**
     * Adds the task to pendingTasks and saves its code when it finishes. When a continuation
     * returned the original request task, the code is resolved from that inner task; otherwise it
     * comes from the continuation task itself.
     */
    private void trackTask(Task task) {
        pendingTasks.add(task);
        task.continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                Object taskResult = task.getResult();
                Task realTask = taskResult instanceof Task ? (Task) taskResult : task;
                String key = LoadHelper.resolveCode(realTask);
                saveLoadKey(key);
                return null;
            }
        });
    }

    /**
     * 保存非"2"开头的加载状态码
     *
     * @param loadKey
     */
    private void saveLoadKey(String loadKey) {
        // Empty codes and codes starting with "2" are ignored, so a later success cannot overwrite
        // an earlier failure code. For example, "200" is skipped and "500" is stored.
        if (TextUtils.isEmpty(loadKey) || loadKey.startsWith("2")) {
            return;
        }
        this.loadKey = loadKey;
    }
}
