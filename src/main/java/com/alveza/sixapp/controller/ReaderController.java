/*
 * Wraps ReaderStore article requests in Bolts Tasks run on the background executor: collecting and
 * uncollecting, reading metadata, searching, and fetching recommended or full article lists. Each
 * callable resolves the store through ServiceManager at run time and returns its result unchanged.
 * Exceptions are carried as the task error.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.data.net.dto.ArticleAllListDTO;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.data.net.dto.ArticleRecommendListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;

import java.util.concurrent.Callable;

public class ReaderController extends BaseController {
    private static final String TAG = ReaderController.class.getSimpleName();

    public static Task<Article> collectArticle(final String articleId) {
        return Task
                .callInBackground(new Callable<Article>() {
                    @Override
                    public Article call() throws Exception {
                        // The account's ssoid is read on the background thread when the task runs,
                        // so an account must be present at that moment. If getAccount() returns
                        // null, the task faults with a NullPointerException.
                        return ServiceManager.fetchService(ReaderStore.class).collect(AccountManager.getInstance().getAccount().ssoid, articleId);
                    }
                });
    }

    public static Task<Boolean> collectCancle(final String articleId) {
        return Task
                .callInBackground(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Unlike collect, the store's unCollect receives only the article id, with
                        // no ssoid.
                        return ServiceManager.fetchService(ReaderStore.class).unCollect(articleId);
                    }
                });
    }

    public static Task<ArticleMeta> queryArticle(final String articleId) {
        return Task
                .callInBackground(new Callable<ArticleMeta>() {
                    @Override
                    public ArticleMeta call() throws Exception {
                        return ServiceManager.fetchService(ReaderStore.class).getArticleMetaData(articleId);
                    }
                });
    }

    /**
     * Order here is title, page, limit. Other controllers use limit before page, so check call
     * sites when copying.
     */
    public static Task<ArticleListDTO> searchArticleWith(final String title, final int page, final int limit) {
        return Task
                .callInBackground(new Callable<ArticleListDTO>() {
                    @Override
                    public ArticleListDTO call() throws Exception {
                        return ServiceManager.fetchService(ReaderStore.class).searchArticles(title, page, limit);
                    }
                });
    }

    /**
     * page and limit are not declared final but are captured by the anonymous Callable, so they
     * must stay effectively final. Assigning to either in this method would not compile, and the
     * same holds for getArticleAllList.
     */
    public static Task<ArticleRecommendListDTO> getRecommendArticleList( int page, int limit) {
        return Task.callInBackground(new Callable<ArticleRecommendListDTO>() {
            @Override
            public ArticleRecommendListDTO call() throws Exception {
                return ServiceManager.fetchService(ReaderStore.class).getRecommendArticleList(page, limit);
            }
        });
    }

    public static Task<ArticleAllListDTO> getArticleAllList( int page, int limit) {
        return Task.callInBackground(new Callable<ArticleAllListDTO>() {
            @Override
            public ArticleAllListDTO call() throws Exception {
                return ServiceManager.fetchService(ReaderStore.class).getAllArticleList(page, limit);
            }
        });
    }
}
