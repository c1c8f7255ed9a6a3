package com.alveza.sixapp.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.reader.adapter.ArticleAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The local article store: an article the user opens is written to the greenDAO ArticleDao, and
 * on the next run the article list marks it read while the others stay unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleReadStoreTest {
    private static final String PAGE = "[{\"id\":\"a1\",\"title\":\"\u5e74\u91d1\u600e\u4e48\u9009\",\"read_status\":0},"
            + "{\"id\":\"a2\",\"title\":\"\u91cd\u75be\u9669\",\"read_status\":0}]";

    private static List<Article> page() {
        return new Gson().fromJson(PAGE, new TypeToken<List<Article>>() {}.getType());
    }

    @Test
    public void readArticleIsKeptBetweenRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        new ArticleAdapter(app).markAsRead(page().get(0));

        // the next run: a new manager opens the same database file
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        ArticleAdapter list = new ArticleAdapter(app);
        list.appendArticles(page());
        assertEquals(4, list.getItem(0).getReadStatus());
        assertEquals(0, list.getItem(1).getReadStatus());
        assertEquals("\u5e74\u91d1\u600e\u4e48\u9009", DatabaseManager.getInstance().getArticleDao().loadAll().get(0).getTitle());
    }
}
