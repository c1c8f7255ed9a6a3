/*
 * Checks the reader screen under Robolectric against a local Backend given canned answers for the
 * article and master lists. After starting ReaderActivity, the test reads the private "adapter"
 * field of each tab fragment through reflection, to see what the answers became. It waits until
 * both lists hold two items, then binds the first article row by hand. It clicks that row and its
 * share button, and checks the started intent and the ShareDialog's private ShareProxy.
 */
package com.alveza.sixapp.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.reader.activity.ReaderActivity;
import com.alveza.sixapp.reader.adapter.MastersAdapter;
import com.alveza.sixapp.reader.adapter.MicroReadAdapter;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.Master;
import com.alveza.sixapp.reader.fragment.ArticleListFragment;
import com.alveza.sixapp.reader.fragment.MastersFragment;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader job: the reader screen lists the server's articles (recommend tab) and masters
 * (masters tab); tapping an article opens it for reading, and its share button brings up the share
 * dialog holding that article.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderListsTest {
    /**
     * Started once for the class; its port reaches the app through the "sixapp.server" property.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * The field is looked up on the named declaring class, not on owner's runtime class, so a
     * field declared on a superclass can still be reached.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Returns the first attached fragment of the given type, or null when no such tab has been
     * added.
     */
    private static <T extends Fragment> T fragment(ReaderActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * A null adapter yields an empty list, so the polling loop can run before the adapter exists.
     * Any adapter that is not a MicroReadAdapter is cast to MastersAdapter, so a third type would
     * throw.
     */
    private static List<Object> items(RecyclerView.Adapter<?> adapter) throws Exception {
        List<Object> out = new ArrayList<>();
        if (adapter == null) return out;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter instanceof MicroReadAdapter ? ((MicroReadAdapter<?>) adapter).getItem(i)
                    : ((MastersAdapter) adapter).getItem(i));
        }
        return out;
    }

    @Test
    public void readerListsTheServersArticlesAndMastersAndSharesAnArticle() throws Exception {
        // Answers are registered before the activity is built, because the tabs request their
        // lists as soon as they start.
        backend.answer("GET", "/bxr/app/articles", "{\"total\":2,\"articles\":["
                + "{\"id\":\"a71\",\"title\":\"Reading a policy schedule\",\"master_name\":\"Lin\"},"
                + "{\"id\":\"a72\",\"title\":\"Critical illness cover in brief\",\"master_name\":\"Wu\"}]}");
        backend.answer("GET", "/bxr/app/masters", "{\"total\":2,\"masters\":["
                + "{\"id\":\"m1\",\"name\":\"Lin\",\"company_name\":\"North Life\"},"
                + "{\"id\":\"m2\",\"name\":\"Wu\",\"company_name\":\"East Health\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the screen starts, so any permission check it
        // makes passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        ArticleListFragment articles = fragment(activity, ArticleListFragment.class);
        MastersFragment masters = fragment(activity, MastersFragment.class);
        assertNotNull(articles);
        assertNotNull(masters);
        MicroReadAdapter<?> articleAdapter = (MicroReadAdapter<?>) field(articles, ArticleListFragment.class, "adapter");
        MastersAdapter masterAdapter = (MastersAdapter) field(masters, MastersFragment.class, "adapter");
        // Polls up to 200 times at 50 ms and stops once both lists hold at least two items; if the
        // limit is reached, the size asserts below fail.
        for (int i = 0; i < 200 && (items(articleAdapter).size() < 2 || items(masterAdapter).size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<Object> shownArticles = items(articleAdapter);
        assertEquals(2, shownArticles.size());
        // Row order follows the server's array, so item 0 is the first article in the answer.
        assertEquals("Reading a policy schedule", ((ArticleData) shownArticles.get(0)).getTitle());
        List<Object> shownMasters = items(masterAdapter);
        assertEquals(2, shownMasters.size());
        assertEquals("Wu", ((Master) shownMasters.get(1)).name);

        // the first article's row: a tap opens it for reading, its share button the share dialog
        RecyclerView list = (RecyclerView) articles.getView().findViewById(R.id.recyclerview);
        // The row for position 0 is created and bound outside the RecyclerView's own layout, which
        // gives a view carrying the click listeners the adapter sets for that item.
        RecyclerView.ViewHolder row = articleAdapter.onCreateViewHolder(list, articleAdapter.getItemViewType(0));
        ((RecyclerView.Adapter) articleAdapter).onBindViewHolder(row, 0);
        row.itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each start can be checked only
        // once.
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a71", read.getStringExtra("articleId"));

        row.itemView.findViewById(R.id.rl_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(ShareDialog.class, dialog.getClass());
        // The dialog's private proxy is read to show that the share targets this article.
        ShareProxy proxy = (ShareProxy) field(dialog, ShareDialog.class, "shareProxy");
        assertEquals(ShareProxy.ShareType.ARTICLE, proxy.getShareType());
        assertEquals("a71", field(proxy, ShareProxy.class, "contentId"));
    }
}
