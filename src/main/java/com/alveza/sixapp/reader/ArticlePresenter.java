/*
 * Loads the reader's article list and insurance concepts on background threads through
 * ReaderStore, merges the results into one shared DataModel and hands that model to the
 * IArticleListView on the UI thread. reloadArticles is the entry point: page 1 resets paging and
 * also fetches concepts, while later pages append. Read state is stored as keys in the
 * "pref_xrk_reader" preference, with a 100-entry LruCache in front of it. The constructor copies
 * read ids from the article database into that store once, guarded by a boolean preference flag.
 */
package com.alveza.sixapp.reader;

import android.text.TextUtils;
import android.util.LruCache;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.data.net.dto.ArticleAllListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.DataModel;
import com.alveza.sixapp.reader.bean.InsuranceConceptDTO;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.ArticleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticlePresenter
{
    /**
     * Articles requested per page; a response of exactly this many items is taken to mean more
     * pages exist.
     */
    public static int pageSize = 20;
    /**
     * The background continuations write into this one model, and the view receives this same
     * instance.
     */
    private volatile DataModel dataModel = new DataModel();
    private IArticleListView view;
    /**
     * Memory cache of ids known to be read, holding at most 100 entries; values are empty strings
     * used only as presence markers.
     */
    private LruCache readedCache;
    /**
     * Boolean preference key recording that the database-to-preference copy was scheduled, so
     * later presenters skip it.
     */
    private final String readedCompatibleKey = "Article_is_readed_compatible_key";

    public ArticlePresenter(IArticleListView view)
    {
        this.readedCache = new LruCache(100);
        this.view = view;
        // Runs after readedCache is created, because the copy calls markArticleReaded, which
        // writes to the cache.
        migrateLegacyReadState();
    }

    public void reloadArticles(int page)
    {
        // Page 1 is a full refresh: hasMore is reset and concepts are fetched next to the list, so
        // the two loads run in parallel and may notify the view in either order.
        if (page == 1)
        {
            dataModel.setHasMore(true);
            loadInsuranceConcepts();
        }
        loadArticleList(page);
    }

    public void markArticleReaded(String articleId)
    {
        if (!TextUtils.isEmpty(articleId))
        {
            // Written to both the cache and the preference so the mark survives a process restart;
            // commit writes synchronously.
            this.readedCache.put(articleId, "");
            PreferenceManager.getPreference("pref_xrk_reader").edit().putString(articleId, "").commit();
        }
    }

    public boolean isArticleReaded(String articleId)
    {
        if (TextUtils.isEmpty(articleId))
            return false;
        // A cache hit avoids the preference lookup; on a miss the preference is checked, and a hit
        // there is copied into the cache.
        if (this.readedCache.get(articleId) != null)
            return true;
        boolean isHas = PreferenceManager.getPreference("pref_xrk_reader").contains(articleId);
        if (isHas)
        {
            this.readedCache.put(articleId, "");
        }
        return isHas;
    }

    private void loadArticleList(final int page)
    {
        // The network call runs in the background, and the continuation has no explicit executor,
        // so DataModel is updated off the UI thread and only notifyView switches threads.
        Task.callInBackground(new Callable<ArticleAllListDTO>() {

            @Override
            public ArticleAllListDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getAllArticleList(page, pageSize);
            }
        }).continueWith(new Continuation<ArticleAllListDTO, Void>() {
            @Override
            public Void then(Task<ArticleAllListDTO> task) throws Exception {
                ArticleAllListDTO articleList = task.getResult();
                boolean hasMore = false;

                // On a failure or null result the model keeps its previous articles and hasMore,
                // yet the view is still notified below.
                if (articleList != null && (!task.isFaulted())) {
                    List<ArticleData> list = articleList.getArticles();
                    if (list != null && !list.isEmpty()) {
                        // A full page means more may follow: with pageSize 20, 20 items gives true
                        // and 7 gives false; an empty or null list leaves it false.
                        hasMore = list.size() == pageSize;
                    }
                    dataModel.setHasMore(hasMore);
                    if (page == 1) {
                        dataModel.setArticles(list);
                    } else {
                        dataModel.appendArticles(list);
                    }
                    // The requested page number is stored as the sort mode.
                    dataModel.setSortMode(page);
                }
                // Set on success and failure alike, from whatever LoadHelper.resolveCode derives
                // from the task.
                dataModel.setName(LoadHelper.resolveCode(task));
                // true marks a finished list load; concept loads notify with false.
                notifyView(true);
                return null;
            }
        });
    }

    public void loadInsuranceConcepts()
    {
        Task.callInBackground(new Callable<InsuranceConceptDTO>() {
            @Override
            public InsuranceConceptDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getInsuranceConcepts();
            }
        }).continueWith(new Continuation<InsuranceConceptDTO, Void>() {
            @Override
            public Void then(Task<InsuranceConceptDTO> task) throws Exception {
                if (dataModel != null) {
                    InsuranceConceptDTO conceptDTO = task.getResult();
                    // Only a successful concept load notifies the view; on failure the concepts
                    // are cleared quietly and show up at the next notification.
                    if (conceptDTO != null && (! task.isFaulted()) ) {
                        dataModel.setConcepts(conceptDTO.concepts);
                        notifyView(false);
                    } else {
                        dataModel.setConcepts(null);
                    }
                }
                return null;
            }
        });
    }

    private void notifyView(final boolean refresh)
    {
        // UI_THREAD_EXECUTOR posts the update to the main thread, since both loaders reach this
        // method from background threads.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (view != null)
                {
                    view.updateView(refresh,dataModel);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private synchronized void migrateLegacyReadState()
    {
        // A missing or false flag means the read ids have not been copied yet.
        if (!PreferenceManager.getBooleanData(readedCompatibleKey, false))
        {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<String> ids = loadReadedArticleIds();
                    if (ids != null)
                    {
                        for (String id : ids)
                        {
                            markArticleReaded(id);
                        }
                    }
                    return null;
                }
            });
            // Set as soon as the copy is scheduled, so a presenter created while it runs will not
            // schedule another one.
            PreferenceManager.setData(readedCompatibleKey, true);
        }
    }

    /**
     * Collects the id of every ArticleEntity in the article table; the result is an empty list,
     * not null, when the table is empty or loadAll gives null.
     */
    private List<String> loadReadedArticleIds()
    {
        ArrayList<String> readedIds = new ArrayList<>();
        List<ArticleEntity> readedArticles =  DatabaseManager.getInstance().getArticleDao().loadAll();
        if (readedArticles != null && !readedArticles.isEmpty())
        {
            for (ArticleEntity entity : readedArticles)
            {
                readedIds.add(entity.getId());
            }
        }
        return readedIds;
    }
}
