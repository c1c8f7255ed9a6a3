package com.alveza.sixapp.ui.fragment;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.entity.Article;

import java.util.List;

class ReaderArtcleListFragment$1 implements Continuation {
    final ReaderArtcleListFragment fragment;

    ReaderArtcleListFragment$1(ReaderArtcleListFragment readerartclelistfragment) {
        this.fragment = readerartclelistfragment;
    }

    @Override
    public Object then(Task task) throws Exception {
        return onArticlesResult(task);
    }

    /**
     * A non-null list updates the page. A null result or an unfinished task leaves the current
     * list and shows an error state instead. The loading indicators stop in every case.
     */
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
