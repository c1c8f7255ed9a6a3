/*
 * Shows one category's articles in a pull-to-refresh list; when sourceType is 0, the list also has
 * a rotating banner header. A refresh or load-more runs a four-step Bolts chain, alternating
 * between background and UI threads: read the cached JSON for page 1, show it, fetch the page from
 * ReaderStore, and then apply the result and stop the spinners. The refreshing flag is shared by
 * these steps and decides whether results replace the list or are added to it, and whether the
 * banner is rebuilt. pageIndex records the last page loaded, so load-more asks for the page after
 * it.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import bolts.Continuation;
import bolts.Task;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.Category;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.activity.ReaderDetailActivity;
import com.alveza.sixapp.ui.adapter.ArticleAdapter;
import com.alveza.sixapp.ui.adapter.pagerAdapter.BannerReaderPagerAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.RollViewPager.ReaderHintView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.base.util.CollectionUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class ReaderArtcleListFragment extends NetControlFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
    private XListView listView;
    private ArticleAdapter adapter;
    private RollPagerView bannerPager;
    private BannerReaderPagerAdapter bannerAdapter;
    /**
     * Receives the same banner list as the pager, so its dots match the pages.
     */
    private ReaderHintView hintView;  //banner栏 小圆点指示
    private List<Article> banners;  //banner栏列表

    private Category category;
    /**
     * Last page loaded: 0 before any load and 1 after a refresh.
     */
    private int pageIndex = 0;
    /**
     * 0 turns on the banner header, the first-four-articles banner split and the per-position
     * click events.
     */
    private int sourceType = 0;

    /**
     * True for a refresh, false for a load-more; appendArticles reads it to replace or append.
     */
    private boolean refreshing = false;

    /**
     * Must be called before the view is created, because loadData, getTitle and onRefresh read
     * category without a null check, except loadData, which does check it.
     */
    public void setCategory(Category category, int sourceType) {
        this.category = category;
        this.sourceType = sourceType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_articles;
    }

    @Override
    protected void initView() {
        setupAdapter();
        setupListeners();
        super.initView();
    }

    @Override
    protected void loadData() {
        if (category != null) {
            onRefresh();
        }
    }

    @Override
    public String getTitle() {
        return category.getName();
    }

    protected void setupAdapter() {
        getListView().setAdapter(getArticleAdapter());
    }

    protected void setupListeners() {
        getListView().setXListViewListener(this);
        getListView().setOnItemClickListener(this);
    }

    /**
     * Creates the list lazily on first use, so the header is added only once and before any
     * adapter data is shown.
     */
    private XListView getListView() {
        if (listView == null) {
            listView = (XListView) getRootView().findViewById(R.id.pull_to_refresh_view);
            listView.setPullLoadEnable(false);
            listView.setAutoPullLoad(true);
            listView.initView();

            if ((sourceType == 0)) {  //加入banner栏
                View header = LayoutInflater.from(getActivity()).inflate(R.layout.loop_viewpagers, null);
                listView.addHeaderView(header);
                bannerPager = (RollPagerView) header.findViewById(R.id.roll_pager);
                bannerPager.setAnimationDurtion(1000);

                hintView = new ReaderHintView(getActivity());
                bannerPager.setHintView(hintView);
            }
        }
        return listView;
    }

    /**
     * The category is set only when the adapter is first created; a later setCategory call does
     * not reach an existing adapter.
     */
    private ArticleAdapter getArticleAdapter() {
        if (adapter == null) {
            adapter = new ArticleAdapter(getActivity());
            adapter.setCategory(category);
        }
        return adapter;
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        requestArticles(category.getId(), 1);
    }

    /**
     * Sets refreshing to false so results are appended, and asks for the page after pageIndex.
     */
    @Override
    public void onLoadMore() {
        refreshing = false;
        requestArticles(category.getId(), pageIndex + 1);
    }

    // 先读取第一页的缓存，再从网络加载
    private void requestArticles(final String categoryId, final int page) {
        Task.callInBackground(new CacheReadCallable(this, page, categoryId))
                .continueWith(new CacheLoadedContinuation(this), Task.UI_THREAD_EXECUTOR)
                .continueWith(new ArticlesLoadContinuation(this, categoryId, page), Task.BACKGROUND_EXECUTOR)
                .continueWith(new ArticlesResultContinuation(this), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Sets refreshing to true so the cached page replaces the list and can fill the banner; the
     * network result that follows then replaces it again.
     */
    void parseArticleList(String cached) {
        if (!StringUtils.isEmpty(cached)) {
            ArticleListDTO data = GsonUtils.fromJson(cached, ArticleListDTO.class);
            if (data != null) {
                refreshing = true;
                appendArticles(data.getArticles());
                // Load-more is enabled only when the cached page had at least one article.
                getListView().setPullLoadEnable(data.getArticles().size() > 0);
                getListView().setRefreshTime(System.currentTimeMillis());
            } else {
                getListView().setPullLoadEnable(false);
            }
        }
    }

    /**
     * A non-empty page enables load-more; an empty one disables it. pageIndex becomes 1 after a
     * refresh and goes up by one after a load-more.
     */
    void onArticlesLoaded(List<Article> articles) {
        if (articles != null) {
            appendArticles(articles);
            getListView().setPullLoadEnable((articles.size() > 0) ? true : false);
            if (refreshing) pageIndex = 1;
            else pageIndex++;
        } else {
            getListView().setPullLoadEnable(false);
        }
        getListView().setRefreshTime(System.currentTimeMillis());
        showContentView();
    }

    /**
     * With nothing shown, the whole view becomes the error view; otherwise the existing articles
     * stay and only a failure tip is shown.
     */
    final void showEmptyOrContent() {
        if (getArticleAdapter().isEmpty()) {
            showErrorView();
        } else {
            showLoadFailedTip();
        }
    }

    /**
     * For sourceType 0 on a refresh with more than four articles, the first four become banners
     * and the rest go to the list: 10 articles give 4 banners and 6 rows. With four or fewer,
     * every article goes to the list and the old banner is kept.
     */
    private void appendArticles(List<Article> articles) {
        if ((sourceType == 0) && (refreshing)) {
            if (articles.size() > 4) {
                banners = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    banners.add(articles.get(i));
                }
                articles = articles.subList(4, articles.size());

                setupBanner();
            }
        }
        if (refreshing) {
            getArticleAdapter().replaceAll(articles);
        } else {
            getArticleAdapter().addItems(articles);
        }
    }

    /**
     * The banner adapter is created once and reused, and new articles are then set on it; a null
     * or empty banner list leaves the pager as it was.
     */
    private void setupBanner() {  //添加banner栏
        if (!CollectionUtils.isEmpty(banners)) {
            if (bannerAdapter == null) {
                bannerAdapter = new BannerReaderPagerAdapter(getActivity());
                bannerAdapter.setPageSource(sourceType);
            }
            bannerAdapter.setArticles(banners);
            hintView.setItems(banners);
            bannerPager.setAdapter(bannerAdapter);
        }
    }

    final void finishLoading() {
        getListView().stopRefresh();
        getListView().stopLoadMore();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long itemID) {
        VdsAgent.onItemClick(this, adapterView, view, location, itemID);
        // The list position includes header rows such as the banner, so they are subtracted; a tap
        // on a header gives a negative index and is ignored.
        int index = location - listView.getHeaderViewsCount();
        if (index >= 0) {
            if (sourceType == 0) {
                // Per-position events are sent only for the first six rows of the banner tab.
                if (index < 6) {
                    AnalyManager.getInstance().onEvent(getActivity(), "e-reader-news-" + index);
                }
            }

            if (getArticleAdapter().getItem(index) != null) {
                Article article = getArticleAdapter().getItem(index);
                getArticleAdapter().markRead(view, article);

                Intent intent = new Intent(getActivity(), ReaderDetailActivity.class);
                intent.putExtra("articleId", article.getId());
                intent.putExtra("f_source", "app-read-" + sourceType);
                intent.putExtra("articleLink", article.getLink());
                startActivity(intent);

                AnalyManager.getInstance().onEvent(getActivity(), "e-article-click");

                HashMap<String, String> attributes = new HashMap<>();
                attributes.put("id", "1");
                attributes.put("to", article.getId());
                attributes.put("position", String.valueOf(index));
                AnalyManager.getInstance().onEventWithAttributes(getActivity(), "app-read-detail_original-click", attributes);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Returns when the view has not been built yet, before getRefreshTime could be read.
            if (listView == null) return;
            //十分钟自动刷新
            long minute = 10 * 60 * 1000;
            long duration = System.currentTimeMillis() - listView.getRefreshTime();
            if (duration > minute) {
                getListView().autoRefresh();
            }
        }
    }

    /**
     * Last step of the chain, run on the UI thread: a non-null list is applied, and anything else
     * shows either the error view or the failure tip. finishLoading runs in every case, so the
     * spinners always stop.
     */
    static class ArticlesResultContinuation implements Continuation {
        final ReaderArtcleListFragment fragment;

        ArticlesResultContinuation(ReaderArtcleListFragment readerArtcleListFragment) {
            this.fragment = readerArtcleListFragment;
        }

        @Override
        public Object then(Task task) throws Exception {
            return onArticlesResult(task);
        }

        public Void onArticlesResult(Task<List<Article>> task) throws Exception {
            if(task.isCompleted()) {
                List<Article> articles = task.getResult();
                if(articles != null) {
                    fragment.onArticlesLoaded(articles);
                } else {
                    fragment.showEmptyOrContent();
                }
            } else {
                fragment.showEmptyOrContent();
            }
            fragment.finishLoading();
            return null;
        }
    }

    /**
     * Background step that ignores the cache step's result and fetches ten articles for categoryId
     * and page from ReaderStore.
     */
    static class ArticlesLoadContinuation implements Continuation {
        final String categoryId;
        final int page;
        final ReaderArtcleListFragment fragment;

        ArticlesLoadContinuation(ReaderArtcleListFragment readerArtcleListFragment, String s, int i) {
            this.fragment = readerArtcleListFragment;
            categoryId = s;
            page = i;
        }

        @Override
        public Object then(Task task) throws Exception {
            return loadArticles(task);
        }

        public List<Article> loadArticles(Task<Void> task) throws Exception {
        	List<Article> articles = ServiceManager.get(ReaderStore.class).getArticleList(categoryId, page, 10);
            return articles;
        }
    }

    /**
     * UI step that only parses and shows a cached string; a null string, which every page after
     * the first gives, does nothing.
     */
    static class CacheLoadedContinuation implements Continuation {
        final ReaderArtcleListFragment fragment;

        CacheLoadedContinuation(ReaderArtcleListFragment readerArtcleListFragment) {
            this.fragment = readerArtcleListFragment;
        }

        @Override
        public Object then(Task task) throws Exception {
            return onCacheLoaded(task);
        }

        public Void onCacheLoaded(Task<String> task) throws Exception {
            if(task.isCompleted() && task.getResult() != null) {
                fragment.parseArticleList(task.getResult());
            }
            return null;
        }
    }

    /**
     * Background first step that reads the cache store only for page 1, keyed by the category id;
     * for any other page it returns null.
     */
    static class CacheReadCallable implements Callable {
        final String categoryId;
        final int page;
        final ReaderArtcleListFragment fragment;

        CacheReadCallable(ReaderArtcleListFragment readerArtcleListFragment, int i, String s) {
            this.fragment = readerArtcleListFragment;
            page = i;
            categoryId = s;
        }

        @Override
        public Object call() throws Exception {
            return readCachedJson();
        }

        public String readCachedJson() throws Exception {
            String jsonStr = null;
            if(page == 1) {
                jsonStr = DatabaseManager.getInstance().getCacheStore().getCache(categoryId);
            }
            return jsonStr;
        }
    }
}
