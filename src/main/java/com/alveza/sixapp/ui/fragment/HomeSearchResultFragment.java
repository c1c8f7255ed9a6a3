/*
 * Shows the search results for one search type (all, product, medical or plan), taken from the
 * fragment arguments, in an XRecyclerView with a floating career-tag strip above it. EventBus
 * search events store the keyword on the main thread, and onLoadStart picks the loader for the
 * type once onViewCreated has cleared pendingLoad. Each loader fetches on a bolts background task
 * and continues on the UI thread. There it drops the result if the keyword has changed, fills the
 * adapter, shows or hides the empty layouts, passes the outcome to LoadHelper and reports an
 * analytics event. The keyword, page, adapter and emptyState fields carry state between the event
 * handlers and the loaders.
 */
package com.alveza.sixapp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.data.net.dto.PlanSearchProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.entity.SearchCareer;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.widget.SearchCareerView;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.adapter.HomeSearchResultAdapter;
import com.alveza.sixapp.ui.event.CareerClickEvent;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the list's loading listener (load more) and its scroll listener (shows and hides
 * the career strip).
 */
public class HomeSearchResultFragment extends NetControlFragment implements XRecyclerView.LoadingListener, XRecyclerView.ListScrollListener {
    /**
     * Set only when the host activity implements IHomeSearchView, and null otherwise; used to hide
     * the loading indicator and the hot-search block.
     */
    private IHomeSearchView searchView;
    private XRecyclerView recyclerView;
    private HomeSearchResultAdapter adapter;

    private SearchCareerView careerView;
    private LinearLayout noProductsLayout;
    private LinearLayout noPlansLayout;

    /**
     * Read once from the arguments; it picks the loader in onLoadStart and whether the list can
     * load more pages.
     */
    private HomeSearchActivity.SEARCH_TYPE searchType;
    /**
     * Starts from the arguments, is replaced by the event position on each search, and is sent as
     * the search_type analytics value.
     */
    private int sensorSearchWay;

    /**
     * The current query; null means nothing to load. Every loader snapshots it and drops its
     * response if it no longer matches.
     */
    private String keyword;
    /**
     * The last page of product or medical results applied; it changes only after a successful
     * load, so a failed load-more retries the same next page.
     */
    private int page = 1;
    private String outerChannel;
    /**
     * Stays true until onViewCreated, so onLoadStart does nothing before the views exist.
     */
    private boolean pendingLoad = true;

    private TextView noProductsText;
    private TextView noPlanText;
    private View recommendTipsView;
    /**
     * The last empty-text state applied (0 default, 2 or 3 for the two recommend codes), kept so
     * the texts are rewritten only when the state changes.
     */
    private int emptyState;
    private String module;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_search_result;
    }

    /**
     * Only the all-types search gets a title; other types pass null to the adapter.
     */
    private String getSensorTitle() {
        return searchType == HomeSearchActivity.SEARCH_TYPE.ALL ? "首页搜索" : null;
    }

    @Override
    protected void loadData() {
        if (getActivity() instanceof IHomeSearchView) {
            searchView = (IHomeSearchView) getActivity();
        }
        // Arguments must be read before initViews, which hands searchType and outerChannel to the
        // adapter.
        initArguments();
        initViews();
    }

    private void initArguments() {
        // Arguments are read only once, because onHomeSearch also calls this and may run before
        // loadData.
        if (searchType != null) return;
        Bundle args = getArguments();
        if (args != null) {
            searchType = (HomeSearchActivity.SEARCH_TYPE) args.getSerializable("searchType");
            sensorSearchWay = args.getInt("sensorSearchWay");
            module = args.getString("module");
            outerChannel = args.getString("outer_channel");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        careerView = (SearchCareerView) getRootView().findViewById(R.id.view_search_career);
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        noProductsLayout = (LinearLayout) getRootView().findViewById(R.id.ll_search_no_products);
        noPlansLayout = (LinearLayout) getRootView().findViewById(R.id.ll_search_no_plans);
        noProductsText = (TextView) getRootView().findViewById(R.id.tv_search_no_products);
        noPlanText = (TextView) getRootView().findViewById(R.id.tv_search_no_plan);
        recommendTipsView = getRootView().findViewById(R.id.v_recommond_tips);

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(FastScrollLinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeSearchResultAdapter(getContext());
        adapter.setSearchType(searchType);
        adapter.setOuterChannel2(outerChannel);
        adapter.setSensorTitle(getSensorTitle());
        adapter.setSearchMode(getTag());
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off. Load-more and its footer are on only for PRODUCT and MEDICAL,
        // the only types that page through loadZdbProducts.
        recyclerView.setPullRefreshEnabled(false);
        boolean loadMoreEnabled = searchType == HomeSearchActivity.SEARCH_TYPE.PRODUCT
                || searchType == HomeSearchActivity.SEARCH_TYPE.MEDICAL;
        recyclerView.setLoadingMoreEnabled(loadMoreEnabled);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(loadMoreEnabled);
        // Any touch on the list asks the host to show its search-empty state. Returning false lets
        // the list still scroll.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (searchView != null) searchView.showSearchEmpty();
            return false;
        });

        resetCareerLayout();
        recyclerView.setListScrollListener(this);
    }

    @Override
    protected void onLoadStart() {
        // Event handlers can call this before the view exists; pendingLoad blocks those calls.
        if (pendingLoad) return;
        switch (searchType) {
            case ALL:
                loadSearchAll();
                break;
            case PRODUCT:
            case MEDICAL:
                loadZdbProducts(page);
                break;
            case PLAN:
                loadPlanSearch();
                // The extra plan-search event is sent only when the fragment was added with the
                // PLAN_SEARCH tag.
                if (getTag().equals("PLAN_SEARCH")) {
                    analyVPlanSearch();
                }
                break;
            default:

        }
    }

    private void loadZdbProducts(int currentPage) {
        // Snapshot of the keyword at request time, compared on the UI thread to spot stale
        // responses.
        final String q = keyword;
        Task.callInBackground(() -> {
            ZdbProductDTO productDTO = null;
            // Both calls ask for 10 items per page; the product call also passes a fixed 1 to its
            // sort endpoint.
            if (HomeSearchActivity.SEARCH_TYPE.PRODUCT.equals(searchType)) {
                productDTO = ServiceManager.get(ZdbStore.class)
                        .getZdbProductsSort(keyword, 1, 10, currentPage);
            } else if (HomeSearchActivity.SEARCH_TYPE.MEDICAL.equals(searchType)) {
                productDTO = ServiceManager.get(ZdbStore.class).getZdbMedicals(keyword, 10,
                        currentPage);
            }
            return productDTO;
        }).continueWith(task -> {
            // The result is dropped if the views are gone or the keyword changed meanwhile. For
            // example, a response for "ab" that arrives after the user typed "abc" is ignored.
            if (recyclerView == null || q == null || !q.equals(keyword)) return null;
            int career = 0;
            ZdbProductDTO dto = task.getResult();
            // Set even when the task failed or returned null; isNoProductDto gives false for null.
            adapter.setNoProductsFirst(isNoProductDto(dto));
            boolean caseSecond = false;
            if (dto != null && !task.isFaulted()) {
                // Matched careers show in the floating strip, and a tag tap posts a
                // CareerClickEvent with that job name.
                caseSecond = dto.matchedCareer != null && !dto.matchedCareer.isEmpty();
                careerView.setVisibility(caseSecond ? View.VISIBLE : View.GONE);
                if (caseSecond) {
                    career = dto.matchedCareer.size();
                    careerView.setData(dto.matchedCareer);
                    careerView.setOnTagClickListener(data -> {
                        ZdbProductDTO.Career t = (ZdbProductDTO.Career) data;
                        EventBus.getDefault().post(new CareerClickEvent(t.jobName));
                    });
                }

                List<Object> productsList2 = new ArrayList<>(dto.data);
                boolean hasMore;
                page = currentPage;
                // Page 1 replaces the list and stamps the refresh time; later pages are appended.
                if (currentPage == 1) {
                    adapter.replaceItems(productsList2);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                } else {
                    adapter.addAll(productsList2);
                }
                // More pages are assumed while the reported total is at least one page of 10. For
                // example, a total of 10 allows load-more and a total of 7 does not. The
                // no-product retCode always turns it off.
                hasMore = dto.total >= 10;
                hasMore = !isNoProductDto(dto) && hasMore;
                // True when the list is empty but careers matched.
                boolean careerOnly = adapter.isEmpty2() && caseSecond;

                // Load-more is enabled to match hasMore.
                recyclerView.setLoadingMoreEnabled(hasMore);
                // 只有职业筛选结果时不显示“没有更多”
                recyclerView.setNoMore(!hasMore && !careerOnly);
            }
            adapter.setHideFee(ZdbCacheManager.getInstance().isGlobalFlag());
            // The empty layout is shown only when there are no items and no career matches; it
            // also hides the hot-search block.
            if (getAdapterCount() == 0 && !caseSecond) {
                searchView.hideHotSearch();
                noProductsLayout.setVisibility(View.VISIBLE);
            } else {
                noProductsLayout.setVisibility(View.GONE);
            }
            updateNoProductsTips();
            // Renumbers the product items in the adapter from 1, so numbering runs across pages:
            // after page 2, its items are 11 to 20.
            assignIndexes(adapter.getItems());
            // The load controller gets the outcome code and whether the list is empty. A toast
            // appears only for a failed load with nothing to show.
            LoadHelper.Options options = new LoadHelper.Options(LoadHelper.resolveCode(task, false), getLoadController(), getAdapterCount() == 0);
            options.setShowToast(task.isFaulted() && getAdapterCount() == 0);
            LoadHelper.handleOptions(options);

            searchView.hideSearchLoading();
            // The searchType name is sent as the position. has_result is false when the no-product
            // code was returned.
            analySearch(searchType.name, keyword, sensorSearchWay, module, !adapter.isNoProductsFirst(), caseSecond ? "触发二次筛选" : "无触发二次筛选", career, null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one applied; page itself moves forward only when that
        // load succeeds.
        loadZdbProducts(page + 1);
    }

    public void loadPlanSearch() {
        PlanManager.Company company = PlanManager.getPlanManager().getCompany();
        // Without a selected company no request is made.
        if (company == null) return;
        final String q = keyword;
        Task.callInBackground(() -> {
            PlanSearchProductDTO dto = ServiceManager.get(HomeStore.class).getHomeSearchVPlan(company.id, company.name, keyword);
            // For one retCode the flat data list is shown as is and numbered. Otherwise each group
            // with products becomes a Company header followed by its products, and groups with
            // null products are skipped.
            if (isRecommendEmpty2(dto)) {
                assignIndexes(dto.wrapData = dto.data);
            } else if (dto != null && dto.data != null) {
                List<Object> wrapData = new ArrayList<>();
                for (PlanSearchProductDTO.Data planData : dto.data) {
                    if (planData.products == null) continue;
                    wrapData.add(new PlanManager.Company(planData.id, planData.name));
                    wrapData.addAll(planData.products);
                }
                // An empty grouped list becomes null, and the adapter receives that null.
                if (wrapData.isEmpty()) wrapData = null;
                dto.wrapData = wrapData;
                // Numbering skips the headers, so groups with 2 and 3 products get 1-2 and 3-5. It
                // runs on the background thread, before any UI sees the objects.
                assignIndexes(wrapData);
            }
            return dto;
        }).continueWith(task -> {
            if (recyclerView == null || q == null || !q.equals(keyword)) return null;
            PlanSearchProductDTO dto = task.getResult();
            // On failure the previous items stay in place.
            if (!task.isFaulted()) {
                adapter.setNoProductsFirst(isRecommendEmpty2(dto));
                adapter.replaceItems(dto != null ? dto.wrapData : null);
            }
            if (getAdapterCount() == 0) {
                searchView.hideHotSearch();
                noPlansLayout.setVisibility(View.VISIBLE);
            } else {
                noPlansLayout.setVisibility(View.GONE);
            }
            updateNoProductsTips();
            LoadHelper.Options options = new LoadHelper.Options(LoadHelper.resolveCode(task, false), getLoadController(), getAdapterCount() == 0);
            options.setShowToast(task.isFaulted() && getAdapterCount() == 0);
            LoadHelper.handleOptions(options);

            searchView.hideSearchLoading();
            // Plan search never reports a career trigger, so the career count is always 0.
            analySearch(searchType.name, keyword, sensorSearchWay, module, !adapter.isNoProductsFirst(), "无触发二次筛选", 0, null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Puts the career strip back at its resting offset and gives it full width and content height;
     * initViews calls it once the views exist.
     */
    public void resetCareerLayout() {
        if (careerView != null) {
            careerView.setTranslationY(0);
            careerView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onScrollEnd() {
        if (careerView != null) careerView.showCareerView();
    }

    @Override
    public void onScrollUp(float dragY) {
        if (careerView != null) careerView.showCareerView();
    }

    @Override
    public void onScrollDown(float dragY) {
        if (careerView != null) careerView.hideCareerView();
    }

    /**
     * One request returns every section. They are laid out in a fixed order: online products (1),
     * medical (2), plans (3), posters (4) and friend-circle posts (5), each behind a SearchMore
     * header with its label, type number and hasMore flag, then the default products.
     */
    public void loadSearchAll() {
        PlanManager.Company company = PlanManager.getPlanManager().getCompany();
        if (company == null) return;
        final String q = keyword;
        Task.callInBackground(() -> ServiceManager.get(HomeStore.class)
                .searchAll(company.id, company.name, keyword)).continueWith(task -> {
            if (recyclerView == null || q == null || !q.equals(keyword)) return null;
            int career = 0;
            String info = null;
            boolean hasResult = false;
            boolean isLineEmpty = false;
            boolean isMedicalEmpty = false;
            boolean isVpanEmpty = false;
            boolean isPosterEmpty = false;
            boolean isFmqEmpty = false;
            // noProductsFirst is set from the retCode even if the task failed.
            HomeSearchAllDTO dto = task.getResult();
            adapter.setNoProductsFirst(isNoProductDto2(dto));
            boolean caseSecond = false;

            if (!task.isFaulted() && dto != null && dto.data != null) {
                List<Object> wrapData = new ArrayList<>();

                // Each is…Empty flag is true when its section's list has entries.
                isLineEmpty = dto.data.products != null && dto.data.products.products != null
                        && !dto.data.products.products.isEmpty();
                isMedicalEmpty = dto.data.medicalMate != null && dto.data.medicalMate.medicals != null
                        && !dto.data.medicalMate.medicals.isEmpty();
                isVpanEmpty = dto.data.vplans != null && dto.data.vplans.vplans != null
                        && !dto.data.vplans.vplans.isEmpty();
                isPosterEmpty = dto.data.posterMate != null && dto.data.posterMate.posters != null
                        && !dto.data.posterMate.posters.isEmpty();

                isFmqEmpty = dto.data.promotionMate != null && dto.data.promotionMate.promotions != null
                        && !dto.data.promotionMate.promotions.isEmpty();

                // Default products are a separate list, used only for the recommend retCodes.
                boolean caseFirst = dto.data.defaultProducts != null &&
                        !dto.data.defaultProducts.isEmpty();

                caseSecond = dto.data.matchedCareer != null &&
                        !dto.data.matchedCareer.isEmpty();

                // The online-product header is shown when there are products or matched careers.
                if (isLineEmpty || caseSecond) {
                    wrapData.add(new HomeSearchAllDTO.SearchMore("在线投保", 1, dto.data.products != null && dto.data.products.hasMore));

                    // For normal responses, matched careers go inside the list as a SearchCareer
                    // row, and the floating strip is hidden.
                    if (!isNoProductDto2(dto) && caseSecond) {
                        career = dto.data.matchedCareer.size();
                        careerView.setVisibility(View.GONE);
                        wrapData.add(new SearchCareer(dto.data.matchedCareer, data -> {
                            ZdbProductDTO.Career t = (ZdbProductDTO.Career) data;
                            EventBus.getDefault().post(new CareerClickEvent(t.jobName));
                        }));
                    }

                    if (isLineEmpty) {
                        assignIndexes(dto.data.products.products);
                        wrapData.addAll(dto.data.products.products);
                        // The last product loses its bottom line when the plan section follows it.
                        if (isVpanEmpty) {
                            dto.data.products.products.get(dto.data.products.products.size() - 1).showBottomLine = false;
                        }
                    }
                }

                if (isMedicalEmpty) {
                    HomeSearchAllDTO.SearchMore productsInfo = new HomeSearchAllDTO.SearchMore("体检", 2, dto.data.medicalMate.hasMore);
                    productsInfo.showTopDivider = isMedicalEmpty;
                    wrapData.add(productsInfo);
                    wrapData.addAll(dto.data.medicalMate.medicals);
                }

                if (isVpanEmpty) {
                    HomeSearchAllDTO.SearchMore productsInfo = new HomeSearchAllDTO.SearchMore("计划书", 3, dto.data.vplans.hasMore);
                    // The plan header has a top divider only when the product section comes before
                    // it.
                    productsInfo.showTopDivider = isLineEmpty;
                    wrapData.add(productsInfo);
                    int itemTotal = dto.data.vplans.vplans.size();
                    // Plan products are numbered from 1 across all companies; null products are
                    // skipped without using a number.
                    int index = 1;
                    for (int i = 0; i < itemTotal; i++) {
                        PlanSearchProductDTO.Data planData = dto.data.vplans.vplans.get(i);
                        if (planData.products == null) {
                            continue;
                        }
                        PlanManager.Company company1 = new PlanManager.Company(planData.id, planData.name);
                        // The header of the first group in the response list is disabled and all
                        // later ones are enabled, even if the first group was skipped.
                        company1.enabled = i > 0;
                        wrapData.add(company1);
                        wrapData.addAll(planData.products);
                        for (PlanProduct product : planData.products) {
                            if (product == null) {
                                continue;
                            }
                            product.index = index++;
                        }
                    }
                }

                if (isPosterEmpty) {
                    HomeSearchAllDTO.SearchMore posterMore = new HomeSearchAllDTO.SearchMore("海报", 4, dto.data.posterMate.hasMore);
                    posterMore.showTopDivider = isPosterEmpty;
                    wrapData.add(posterMore);
                    // The whole poster block is added as one row; the promotion block below works
                    // the same way.
                    wrapData.add(dto.data.posterMate);
                }

                if (isFmqEmpty) {
                    HomeSearchAllDTO.SearchMore fmqMore = new HomeSearchAllDTO.SearchMore("朋友圈", 5, dto.data.promotionMate.hasMore);
                    fmqMore.showTopDivider = isFmqEmpty;
                    wrapData.add(fmqMore);
                    wrapData.add(dto.data.promotionMate);
                }

                // Default products show only for one of the recommend retCodes. In that case
                // matched careers use the floating strip instead of an inline row.
                if (isNoProductDto2(dto) && caseFirst) {
                    careerView.setVisibility(caseSecond ? View.VISIBLE : View.GONE);
                    if (caseSecond) {
                        careerView.setData(dto.data.matchedCareer);
                        careerView.setOnTagClickListener(data -> {
                            ZdbProductDTO.Career t = (ZdbProductDTO.Career) data;
                            EventBus.getDefault().post(new CareerClickEvent(t.jobName));
                        });
                    }
                    assignIndexes(dto.data.defaultProducts);
                    wrapData.addAll(dto.data.defaultProducts);
                }

                // If careers matched but nothing else produced rows, the product header and an
                // inline career row are still shown.
                if (wrapData.isEmpty() && caseSecond) {
                    wrapData.add(new HomeSearchAllDTO.SearchMore("在线投保", 1, dto.data.products != null && dto.data.products.hasMore));
                    careerView.setVisibility(View.GONE);
                    wrapData.add(new SearchCareer(dto.data.matchedCareer, data -> {
                        ZdbProductDTO.Career t = (ZdbProductDTO.Career) data;
                        EventBus.getDefault().post(new CareerClickEvent(t.jobName));
                    }));
                }
                adapter.replaceItems(wrapData);
                // hasResult counts only the five sections, not the default products or careers.
                hasResult = isLineEmpty || isMedicalEmpty || isVpanEmpty || isPosterEmpty || isFmqEmpty;
                // For example, products and plans only give "{产品:1, 体检:0, 计划书:1, 海报:0, 朋友圈:0}".
                info = buildSearchSummary(isLineEmpty, isMedicalEmpty, isVpanEmpty, isPosterEmpty, isFmqEmpty);
            }
            // Runs even after a failure, with a null dto, which resets the texts to their
            // defaults.
            updateEmptyTexts(dto);
            if (getAdapterCount() == 0) {
                searchView.hideHotSearch();
                noProductsLayout.setVisibility(View.VISIBLE);
            } else {
                noProductsLayout.setVisibility(View.GONE);
            }
            updateNoProductsTips();
            // The all-types search never pages.
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setNoMore(true);
            LoadHelper.Options options = new LoadHelper.Options(LoadHelper.resolveCode(task, false), getLoadController(), getAdapterCount() == 0);
            options.setShowToast(task.isFaulted() && getAdapterCount() == 0);
            LoadHelper.handleOptions(options);

            searchView.hideSearchLoading();
            analySearch(searchType.name, keyword,
                    sensorSearchWay, module, hasResult, caseSecond ? "触发二次筛选" : "无触发二次筛选", career, info);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The recommend tip shows only when the list is empty and the last response was flagged
     * noProductsFirst.
     */
    private void updateNoProductsTips() {
        if (recommendTipsView != null && adapter != null) {
            recommendTipsView.setVisibility(adapter.getItemCount() == 0 && adapter.isNoProductsFirst() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearchTextChangeEvent(HomeSearchTextChangeEvent event) {
        // Any text change puts the empty texts back to their defaults. The tip is hidden only when
        // the new text is non-null and empty.
        updateEmptyTexts(null);
        if (recommendTipsView != null && event.text != null && TextUtils.isEmpty(event.text)) {
            recommendTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the empty-result and no-plan texts from the response code: 2 and 3 for the two
     * recommend codes, 0 otherwise. For example, going from state 2 back to 0 rewrites both texts
     * once, and repeated 0s leave them alone.
     */
    private void updateEmptyTexts(BaseResponse baseResponse) {
        if (noProductsText == null || noPlanText == null) return;
        int searchTips = R.string.search_result_empty;
        int planTips = R.string.home_search_no_plan_tips1;
        int newState = 0;
        if (isRecommendEmpty(baseResponse)) {
            searchTips = R.string.recommond_empty;
            planTips = R.string.recommond_empty;
            newState = 2;
        } else if (isRecommendFailed(baseResponse)) {
            searchTips = R.string.recommond_failed;
            planTips = R.string.recommond_failed;
            newState = 3;
        }

        if (emptyState != newState) {
            noProductsText.setText(searchTips);
            noPlanText.setText(planTips);
        }
        emptyState = newState;
    }

    /**
     * Each of these checks compares retCode with its fixed code; a null response never matches.
     */
    private boolean isRecommendEmpty(BaseResponse baseResponse) {
        return baseResponse != null && "22060002".equals(baseResponse.retCode);
    }

    private boolean isRecommendFailed(BaseResponse baseResponse) {
        return baseResponse != null && "22060003".equals(baseResponse.retCode);
    }

    private boolean isRecommendEmpty2(BaseResponse baseResponse) {
        return baseResponse != null && "22060001".equals(baseResponse.retCode);
    }

    private boolean isNoProductDto(ZdbProductDTO baseResponse) {
        return baseResponse != null && "42061000".equals(baseResponse.retCode);
    }

    /**
     * True for any of the three recommend codes.
     */
    private boolean isNoProductDto2(BaseResponse baseResponse) {
        return isRecommendEmpty2(baseResponse) || isRecommendFailed(baseResponse) || isRecommendEmpty(baseResponse);
    }

    /**
     * Numbers only ZdbProduct, PlanSearchProductDTO.Data and PlanProduct items, from 1 in list
     * order. Nulls and other rows, such as headers, use no number. For example, [Company,
     * PlanProduct, PlanProduct, Company, PlanProduct] gives 1, 2, 3.
     */
    private void assignIndexes(List<?> wrapData) {
        if (wrapData == null || wrapData.isEmpty()) return;
        int index = 1;
        for (Object object : wrapData) {
            if (object == null) continue;
            if (object instanceof ZdbProduct) {
                ZdbProduct zdbProduct = (ZdbProduct) object;
                zdbProduct.index = index++;
            } else if (object instanceof PlanSearchProductDTO.Data) {
                PlanSearchProductDTO.Data zdbProduct = (PlanSearchProductDTO.Data) object;
                zdbProduct.index = index++;
            } else if (object instanceof PlanProduct) {
                PlanProduct zdbProduct = (PlanProduct) object;
                zdbProduct.index = index++;
            }
        }
    }

    /**
     * Each section appears as 1 when it had entries and 0 otherwise; the result is sent as the
     * analytics info value.
     */
    private String buildSearchSummary(boolean product, boolean medical, boolean plan, boolean poster, boolean promotion) {
        return "{" +
                "产品:" + (product ? 1 : 0) + ", " +
                "体检:" + (medical ? 1 : 0) + ", " +
                "计划书:" + (plan ? 1 : 0) + ", " +
                "海报:" + (poster ? 1 : 0) + ", " +
                "朋友圈:" + (promotion ? 1 : 0) +
                '}';
    }

    private boolean hasKeyword(HomeSearchEvent event) {
        return event != null && event.getKeyword() != null;
    }

    /**
     * Gives 0 before initViews has created the adapter.
     */
    public int getAdapterCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearch(HomeSearchEvent event) {
        // This event can arrive before loadData, so the arguments are read here to know this
        // fragment's type.
        initArguments();

        // An empty query clears the list and resets the keyword and page, so later loads do
        // nothing.
        if (StringUtils.isEmpty(event.getKeyword())) {
            if (adapter != null) adapter.clearItems();
            keyword = null;
            page = 1;
            return;
        }

        // 搜索类型与界面类型相同，加载搜索内容
        if (event.getSearchType() == searchType) {
            if (hasKeyword(event)) {
                keyword = event.getKeyword();
                sensorSearchWay = event.getPosition();
                // Before loadData the views are not made yet: only the keyword is kept, for a later load.
                if (adapter == null) return;
                // The adapter gets the keyword, the content view is shown and the loading state
                // starts.
                adapter.setSearchKeywords(keyword);
                showContent2();
                showLoading();
            } else {
                // An event of this type without a keyword just stops the loading indicator.
                searchView.hideSearchLoading();
            }
        } else {
            // 关键字不同则清理界面
            if (hasKeyword(event)) {
                // Results are cleared only if a different keyword was already stored, so a later
                // visit does not show results for an old query.
                if (keyword != null && !keyword.equals(event.getKeyword())) {
                    if (adapter != null) adapter.clearItems();
                    keyword = null;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // A login reloads the all-types and product searches from page 1. Other types keep their
        // results.
        if (searchType == HomeSearchActivity.SEARCH_TYPE.ALL
                || searchType == HomeSearchActivity.SEARCH_TYPE.PRODUCT) {
            page = 1;
            onLoadStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A logout reloads every type from page 1.
        page = 1;
        onLoadStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared after super, so onLoadStart may run from now on.
        pendingLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The global hide-fee flag is read again each time the fragment resumes.
            adapter.setHideFee(ZdbCacheManager.getInstance().isGlobalFlag());
            adapter.pausePromotion();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.resumePromotion();
        }
        super.onDestroyView();
    }
    
    /**
     * The body is empty; the event name and the fixed outer_channel value are given only by the
     * annotation.
     */
    @EventTrace(paramsK = "outer_channel",
            paramsV = "1001001001",
            value = "app-vplan-search")
    private void analyVPlanSearch() {
        
    }

    /**
     * The body is empty; each argument is tied to an analytics key by its parameter annotation
     * under the search_return event.
     */
    @SensorsTrace("search_return")
    private void analySearch(@SensorsTraceParam("position") String position,
                             @SensorsTraceParam("keyword") String keyword,
                             @SensorsTraceParam("search_type") int state,
                             @SensorsTraceParam("module") String module,
                             @SensorsTraceParam("has_result") boolean result,
                             @SensorsTraceParam("type") String type,
                             @SensorsTraceParam("information") int num,
                             @SensorsTraceParam("info") String info) {

    }

    /**
     * Left empty because pull-to-refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onScrollStateChanged(int orientation) {

    }
}
