package com.alveza.sixapp.ui.fragment;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Article;

import java.util.List;

class ReaderArtcleListFragment$2 implements Continuation {
    final String categoryId;
    final int page;
    final ReaderArtcleListFragment fragment;

    ReaderArtcleListFragment$2(ReaderArtcleListFragment readerartclelistfragment, String s, int i) {
        this.fragment = readerartclelistfragment;
        categoryId = s;
        page = i;
    }

    @Override
    public Object then(Task task) throws Exception {
        return loadArticles(task);
    }

    /**
     * Runs on the background executor and fetches 10 articles for the page. The previous result is
     * ignored, so the network is queried even after the cache was shown.
     */
    public List<Article> loadArticles(Task<Void> task) throws Exception {
    	List<Article> articles = ServiceManager.get(ReaderStore.class).getArticleList(categoryId, page, 10);
        return articles;
    }
}
