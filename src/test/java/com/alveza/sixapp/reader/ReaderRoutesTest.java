/*
 * Opens each reader screen the way an in-app route or a list tap does, with the backend's answers
 * registered before the activity is built. It then follows the started intents from screen to
 * screen, building each next activity from the intent the previous one started. row locates a list
 * screen's first fragment and its private adapter, waits until the asked position exists, and
 * binds a holder by hand, so clicks go through the adapter's own listeners. next consumes the next
 * started intent and asserts its target class. The web-page tests call the WebViewClient callbacks
 * directly and read the NetControlFragment's load state after each step.
 */
package com.alveza.sixapp.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.promotion.widget.PromotionHeadView;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.reader.activity.ArticleReaderListActivity;
import com.alveza.sixapp.reader.activity.ArticleSearchActivity;
import com.alveza.sixapp.reader.activity.CollectArticleActivity;
import com.alveza.sixapp.reader.activity.MasterDetailActivity;
import com.alveza.sixapp.reader.activity.ReadMoreArticleListActivity;
import com.alveza.sixapp.reader.activity.WhoLookArticleListActivity;
import com.alveza.sixapp.reader.activity.WhoLookMeListActivity;
import com.alveza.sixapp.reader.adapter.MastersAdapter;
import com.alveza.sixapp.reader.adapter.MicroReadAdapter;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.Master;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The reader screens that in-app routes open: who looked at me and who read my articles
 * (reader/readrecord, reader/userrecord), a reader's other articles (reader/otherrecord), a master's
 * page (reader/master), reading an article (reader/article), the article search and the collected
 * articles.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRoutesTest {
    /**
     * Shared by all tests in the class, which register their own paths on it.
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
     * Polls up to 200 times at 50 ms, idling the main looper each time, then asserts, so a
     * condition never met fails the test here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * getDeclaredField searches only owner's runtime class, so a field inherited from a superclass
     * would raise NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The row at position of the list screen's fragment, once the server's answer fills it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(FragmentActivity screen, int position) throws Exception {
        // Assumes the list screen's first fragment holds both the adapter field and the
        // recyclerview.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        MyBaseRecyclerAdapter adapter = (MyBaseRecyclerAdapter) field(fragment, "adapter");
        // Positions count every adapter row; the tests ask for position 2 on screens whose answer
        // holds one record, so those adapters place two rows ahead of the records.
        await(() -> adapter.getItemCount() > position);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Builds and binds the holder directly, so the returned view has the adapter's texts and
        // listeners for that position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The intent is removed from the shadow's queue, so a second call would see the next start.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void whoLookedAtMeLeadsToMyArticlesReadersAndAReadersOtherArticles() throws Exception {
        // All three screens' answers are set up front, because each screen requests its list when
        // built.
        backend.answer("GET", "/bxr/app/read_record/articles", "{\"articles\":[{\"article_id\":\"a9\","
                + "\"article_title\":\"Pension basics\",\"total_read_num\":1}]}");
        backend.answer("GET", "/bxr/app/read_record/articles/a9/readers", "{\"article_id\":\"a9\","
                + "\"article_title\":\"Pension basics\",\"article_read_num\":1,"
                + "\"records\":[{\"open_id\":\"o5\",\"nick_name\":\"Chen\",\"sex\":\"2\"}]}");
        backend.answer("GET", "/bxr/app/read_record/readers/o5/articles",
                "{\"open_id\":\"o5\",\"nick_name\":\"Chen\",\"sex\":\"2\","
                + "\"article_num\":1,\"articles\":[{\"article_id\":\"a10\",\"article_title\":\"Term life in brief\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The head view is built inside a plain host activity, so the start it triggers is
        // recorded on the host.
        new PromotionHeadView(host).findViewById(R.id.rl_who_look).performClick();

        WhoLookMeListActivity mine = Robolectric.buildActivity(WhoLookMeListActivity.class,
                next(host, WhoLookMeListActivity.class)).setup().get();
        View article = row(mine, 0);
        assertEquals("Pension basics", text(article, R.id.tv_title));
        article.findViewById(R.id.ll_container).performClick();
        Intent readers = next(mine, WhoLookArticleListActivity.class);
        // This screen passes the article under the lowercase key "articleid", unlike the
        // "articleId" key of the article screens.
        assertEquals("a9", readers.getStringExtra("articleid"));

        WhoLookArticleListActivity lookers = Robolectric.buildActivity(WhoLookArticleListActivity.class, readers).setup().get();
        // Position 2 because the adapter puts two rows ahead of the single reader record.
        View reader = row(lookers, 2);
        assertEquals("Chen", text(reader, R.id.tv_user_name));
        reader.findViewById(R.id.rl_container).performClick();
        Intent more = next(lookers, ReadMoreArticleListActivity.class);
        assertEquals("o5", more.getStringExtra("openid"));

        ReadMoreArticleListActivity others = Robolectric.buildActivity(ReadMoreArticleListActivity.class, more).setup().get();
        // The reader's other articles also follow two leading rows, so the one article sits at
        // position 2.
        assertEquals("Term life in brief", text(row(others, 2), R.id.tv_title));
    }

    @Test
    public void aReaderWhoGaveNoSexIsListed() throws Exception {
        // The record has no sex field at all; the test shows the row is still built and named.
        backend.answer("GET", "/bxr/app/read_record/articles/a12/readers", "{\"article_id\":\"a12\","
                + "\"article_title\":\"Critical illness cover\",\"article_read_num\":1,"
                + "\"records\":[{\"open_id\":\"o7\",\"nick_name\":\"Liu\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleReaderListActivity.class).putExtra("articleid", "a12");
        ArticleReaderListActivity readers = Robolectric.buildActivity(ArticleReaderListActivity.class, intent).setup().get();
        assertEquals("Liu", text(row(readers, 2), R.id.tv_user_name));
    }

    @Test
    public void aMasterOpensTheMastersPageWithTheirArticles() throws Exception {
        // The master's details and their articles come from two separate requests, both awaited
        // below.
        backend.answer("GET", "/bxr/app/masters/m3", "{\"data\":{\"id\":\"m3\",\"name\":\"Zhao\"}}");
        backend.answer("GET", "/bxr/app/masters/m3/articles", "{\"data\":[{\"id\":\"a31\",\"title\":\"Annuities explained\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Master master = new Master();
        master.id = "m3";
        master.name = "Zhao";
        // The adapter is used without any screen; the FrameLayout serves only as the parent for
        // inflating the row.
        MastersAdapter masters = new MastersAdapter();
        masters.replaceItems(Collections.singletonList(master));
        RecyclerView.ViewHolder holder = masters.onCreateViewHolder(new FrameLayout(host), 0);
        masters.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // The click's start is recorded on the host, whose context the row view was inflated with.
        Intent open = next(host, MasterDetailActivity.class);
        assertEquals("m3", open.getStringExtra("masterid"));

        MasterDetailActivity page = Robolectric.buildActivity(MasterDetailActivity.class, open).setup().get();
        // On this screen the adapter field is on the activity itself, not on a fragment.
        MicroReadAdapter<?> articles = (MicroReadAdapter<?>) field(page, "adapter");
        TextView title = page.findViewById(R.id.tvTitle);
        // The wait covers both requests: the article list filling and the title showing the
        // master's name.
        await(() -> articles.getItemCount() > 0 && "Zhao".equals(title.getText().toString()));
        assertEquals("Annuities explained", ((ArticleData) articles.getItem(0)).getTitle());
    }

    @Test
    public void theArticleRouteOpensTheArticleAndLoadsItsPage() throws Exception {
        // The route carries only the id; the page link comes from this meta answer.
        backend.answer("GET", "/reader/articles/a5/meta", "{\"id\":\"a5\",\"link\":\"https://m.example/articles/a5.html\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // buildUri turns the relative route into the app's route URI, and navigate starts the
        // matching screen from host.
        Router.forUrl(host, RouterConstants.buildUri("reader/article/?id=a5")).navigate();
        Intent read = next(host, ArticleDetailActivity.class);
        // The route passes the id under "id", while list taps use "articleId".
        assertEquals("a5", read.getStringExtra("id"));

        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, read).setup().get();
        WebView page = article.findViewById(R.id.webView);
        // String.valueOf avoids a null before the WebView has loaded anything.
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("m.example/articles/a5.html"));
    }

    @Test
    public void afterAFailedPageBackShowsThePageBeforeIt() throws Exception {
        backend.answer("GET", "/reader/articles/a6/meta", "{\"id\":\"a6\",\"link\":\"https://m.example/articles/a6.html\"}");
        String a6 = "https://m.example/articles/a6.html", other = "https://m.example/other.html";
        // Here the intent supplies both id and link directly, the way list taps do.
        Intent read = new Intent().putExtra("articleId", "a6").putExtra("articleLink", a6);
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, read).setup().get();
        WebView page = article.findViewById(R.id.webView);
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(a6));
        // The article screen's first fragment is taken to be the NetControlFragment that owns the
        // load state.
        NetControlFragment fragment = (NetControlFragment) article.getSupportFragmentManager().getFragments().get(0);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the pages start, fail and finish as a phone's WebView reports them
        client.onPageStarted(page, a6, null);
        client.onPageFinished(page, a6);
        // The state is 0 after a page finishes with no error reported.
        assertEquals(0, fragment.getLoadController().getState());
        // Loading a second URL gives the WebView a previous page for back to return to.
        page.loadUrl(other);
        client.onPageStarted(page, other, null);
        // The error is reported for the page being loaded, before that page finishes.
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", other);
        client.onPageFinished(page, other);
        // The state is 2 once a page that reported an error finishes.
        assertEquals(2, fragment.getLoadController().getState());
        // The callbacks that follow replay what going back to the first page would report, and the
        // state must return to 0.
        article.onBackPressed();
        client.onPageStarted(page, a6, null);
        client.onPageFinished(page, a6);
        assertEquals(0, fragment.getLoadController().getState());
    }

    @Test
    public void articleSearchShowsTheServersMatchesAndOpensOne() throws Exception {
        backend.answer("GET", "/bxr/app/articles/search", "{\"isOk\":true,\"articles\":[{\"id\":\"a41\","
                + "\"title\":\"Pension or annuity\",\"link\":\"https://m.example/articles/a41.html\"}]}");
        ArticleSearchActivity search = Robolectric.buildActivity(ArticleSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("pension");
        // The search runs from the keyboard's search action, as when the user submits from the
        // input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lv_result);
        // The list adapter's count includes header and footer rows, so results exist only when the
        // count exceeds both.
        await(() -> results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
        // The typed text reaches the server as the "title" query parameter.
        assertEquals("pension", backend.lastQuery("GET", "/bxr/app/articles/search").get("title"));

        int first = results.getHeaderViewsCount();
        // The click position is offset by the header count, so it lands on the first real result;
        // the row id is not used.
        results.performItemClick(results.getAdapter().getView(first, null, results), first, 0);
        Intent read = next(search, ArticleDetailActivity.class);
        assertEquals("a41", read.getStringExtra("articleId"));
        assertEquals("https://m.example/articles/a41.html", read.getStringExtra("articleLink"));
    }

    @Test
    public void collectedArticlesShowTheServersCollectsAndOpenOne() throws Exception {
        backend.answer("GET", "/bxr/app/articles/collects", "{\"articles\":[{\"id\":\"a51\","
                + "\"title\":\"Claims in three steps\",\"category\":{},\"link\":\"https://m.example/articles/a51.html\"}]}");
        // a returning user who has accepted the agreement: the screen takes the list's event
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Built only after the account and preferences above are in place, so the screen starts as
        // a returning user.
        CollectArticleActivity saved = Robolectric.buildActivity(CollectArticleActivity.class).setup().get();
        ListView list = saved.findViewById(R.id.pull_to_refresh_view);
        // As in the search, header and footer rows are subtracted before deciding the list has
        // filled.
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // This screen's start is recorded on the application's shadow rather than the activity's,
        // so the intent is read from there.
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a51", read.getStringExtra("articleId"));
        assertEquals("https://m.example/articles/a51.html", read.getStringExtra("articleLink"));
    }
}
