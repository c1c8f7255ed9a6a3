/*
 * Loads the paged learn-article list into the view and adds one advertisement block to the first
 * page. loadArticles fetches a page in the background. On the UI thread it replaces the list for
 * page 1 or appends later pages, and tracks currentPage and whether more pages exist. A page-1
 * load also starts loadAdvertisements, whose callback copies the view's current items, drops the
 * previous ad block, inserts the new one and sets the copy back. The lock guards this
 * read-modify-write of the view items and the advertisements field.
 */
package com.alveza.sixapp.learn.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.bean.dto.LearnArticleDTO;
import com.alveza.sixapp.learn.interfaces.ILearnArticleListPresenter;
import com.alveza.sixapp.learn.interfaces.ILearnArticleListView;
import com.alveza.sixapp.loadControll.LoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LearnArticleListPresenter implements ILearnArticleListPresenter {

    /**
     * Page size sent to the store; a page that returns fewer items than this turns load-more off.
     */
    private final int pageSize = 20;
    /**
     * Last page loaded successfully; it starts at 1, and loadMoreArticles asks for the page after
     * it.
     */
    private int currentPage = 1;
    private ILearnArticleListView view;
    /**
     * Articles needed before an ad is inserted; the ad goes at index minSizeForAd - 1.
     */
    private final int minSizeForAd = 8;
    /**
     * Ads from the last successful ad fetch; the whole list is stored in the article list as one
     * element, which is how it is later found and removed.
     */
    private List<Advertisement> advertisements;
    private final Object lock = new Object();

    public LearnArticleListPresenter(ILearnArticleListView view) {
        this.view = view;
    }

    /**
     * Inserts the ad list as a single element at index 7, only when there are more than 8 items
     * and ads exist. Example: 20 articles become 21 items with the ad block at position 7; exactly
     * 8 articles get no ad.
     */
    private boolean insertAdvertisement(List articles) {
        //单独设置广告位
        if (articles != null && articles.size() > minSizeForAd && advertisements != null
                && !advertisements.isEmpty()) {
            articles.add(minSizeForAd - 1, advertisements);
            return true;
        }
        return false;
    }

    private void loadAdvertisements() {
        // Uses the first learn_article_adv token from LearnConfig.getLearnConfig(); a missing
        // config, a missing token array or an empty array leaves token null.
        LearnConfig homeConfig = LearnConfig.getLearnConfig();
        String token = null;
        if (homeConfig != null && homeConfig.adv_tokens != null
                && homeConfig.adv_tokens.learn_article_adv != null
                && homeConfig.adv_tokens.learn_article_adv.length > 0) {
            token = homeConfig.adv_tokens.learn_article_adv[0];
        }
        if (token == null) {
            // Without a token the stored ads are cleared and no fetch starts; the view's items are
            // left as they are.
            advertisements = null;
            return;
        }
        final String advToken = token;
        Task.callInBackground(new Callable<AdvDto>() {
            @Override
            public AdvDto call() throws Exception {
                return ServiceManager.fetchService(AdvStore.class).
                        getAdvList(advToken, "learnArticleAdv");
            }
        }).continueWith(new Continuation<AdvDto, Void>() {
            @Override
            public Void then(Task<AdvDto> task) throws Exception {
                AdvDto advDto =  task.getResult();
                if (view != null && advDto != null && !task.isFaulted()) {
                    synchronized (lock) {
                        List articles = view.getItems();
                        if (articles != null && !articles.isEmpty()) {
                            // Works on a copy so the view's own list is not changed before
                            // setItems; removing the old block first keeps a refresh from showing
                            // two ad blocks.
                            List copy = new ArrayList<>();
                            copy.addAll(articles);
                            if (advertisements != null && copy.contains(advertisements)) {
                                copy.remove(advertisements);
                            }
                            // The new ads are stored before insertion so insertAdvertisement sees
                            // them; an empty ad list means the copy goes back without an ad.
                            advertisements = advDto.data;
                            insertAdvertisement(copy);
                            view.setItems(copy);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCreate() {
        view.setRefreshing(true);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadArticles() {
        loadArticles(1);
    }


    @Override
    public void loadMoreArticles() {
        loadArticles(currentPage + 1);
    }

    private void loadArticles(final int page) {
        Task.callInBackground(new Callable<LearnArticleDTO>() {
            @Override
            public LearnArticleDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).
                        getLearnArticles(page, pageSize);
            }
        }).continueWith(new Continuation<LearnArticleDTO, Void>() {
            @Override
            public Void then(Task<LearnArticleDTO> task) throws Exception {
                view.onRefreshComplete();
                view.showEmpty();
                LearnArticleDTO learnArticleDTO = task.getResult();
                if (learnArticleDTO != null && !task.isFaulted()) {
                    // currentPage moves only on success, so a failed load-more asks for the same
                    // page next time.
                    currentPage = page;
                    if (page == 1) {
                        List<LearnArticle> articles = learnArticleDTO.getData();
                        synchronized (lock) {
                            // The ad callback runs on the UI thread only after this continuation
                            // returns, so it merges into the list set on the next line.
                            loadAdvertisements();
                            view.setItems(articles);
                        }
                        view.setRefreshTime(System.currentTimeMillis());
                    } else {
                        view.appendItems(learnArticleDTO.getData());
                    }
                    List<LearnArticle> data = learnArticleDTO.getData();
                    // More pages are assumed only when a full page arrived: 20 items turn
                    // load-more on, 12 turn it off.
                    boolean hasMore = data != null && learnArticleDTO.getData().size() >= pageSize;
                    view.setLoadMoreEnabled(hasMore);
                    view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                    view.setHasMore(!hasMore);
                }
                // Runs on success and failure alike, and passes whether the view ended up empty.
                LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
