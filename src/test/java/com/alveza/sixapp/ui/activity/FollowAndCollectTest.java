/*
 * Checks two list screens of a signed-in agent against a local stub server whose answers each test
 * sets before opening its screen. Before each test a fresh agent is signed up through UserStore
 * and the user info is loaded, so each screen starts with a logged-in account. Both lists carry
 * header views, so rows are read and clicked through the wrapped adapter and header-adjusted
 * positions.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.astuetz.PagerSlidingTabStrip;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The follow screen lists, in its two tabs, the agents the user follows and the user's followers
 * with their counts, as the server sends them; the collected-articles screen lists the user's
 * collected articles from the server, each opening its article.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndCollectTest {
    /**
     * One stub server for the whole class; tests only replace its answers.
     */
    private static Backend backend;
    /**
     * Increased once per test so each sign-up uses its own phone: the first gets 13800000070, the
     * next 13800000071.
     */
    private static int phones;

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sign-up runs asynchronously, so the token is awaited before the user info is requested. The
     * second wait then lasts until the account counts as logged in.
     */
    @Before
    public void signedUpAgent() throws Exception {
        // a returning user: the agreement was accepted, so screens take their events
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        ServiceManager.fetchService(UserStore.class)
                .create("1380000007" + (phones++), "Zhao Lei", null, null, null, null, null, "1");
        await(() -> !TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
        UserController.updateUserInfo();
        await(() -> AccountManager.getInstance().isLoggedIn());
    }

    private static ListAdapter rows(ListView list) {
        // The adapter is wrapped because of the header views. Counting on the wrapped adapter
        // counts only the data rows, so one agent from the server gives a count of 1.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void bothTabsListTheServersAgentsAndCounts() throws Exception {
        // The trailing name/value pairs go into the answer along with the body; the tab titles
        // checked at the end must show exactly these counts.
        backend.answer("GET", "/bxr/app/agent_follows",
                "{\"agents\":[{\"realName\":\"Wang Fang\",\"companyName\":\"Example Life\",\"cityName\":\"Shenzhen\"}]}",
                "follow_count", "3", "fans_count", "5");
        ATActivity at = Robolectric.buildActivity(ATActivity.class,
                new Intent().putExtra("defaultTab", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, at.getCurrentPosition());
        assertEquals(2, at.getSupportFragmentManager().getFragments().size());
        // Both tabs show the same single agent, since the one stubbed endpoint answers both lists.
        for (Fragment tab : at.getSupportFragmentManager().getFragments()) {
            ListView list = ((BaseFragment) tab).getRootView().findViewById(R.id.at_agent_refresh_view);
            await(() -> rows(list).getCount() == 1);
            // Passing null as the reused view makes the adapter build a new row, whose name field
            // is then read.
            TextView name = rows(list).getView(0, null, list).findViewById(R.id.tv_name);
            assertEquals("Wang Fang", name.getText().toString());
        }
        PagerSlidingTabStrip tabs = at.findViewById(R.id.at_tabs);
        assertEquals("我关注的人(3)", tabs.getTabView(0).getText().toString());
        assertEquals("我的粉丝(5)", tabs.getTabView(1).getText().toString());
    }

    @Test
    public void collectedArticlesListTheServersArticles() throws Exception {
        backend.answer("GET", "/bxr/app/articles/collects",
                "{\"articles\":[{\"id\":\"71\",\"title\":\"Five ways to plan for retirement\",\"read_num\":12}]}");
        CollectArticleActivity collect = Robolectric.buildActivity(CollectArticleActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.pull_to_refresh_view);
        await(() -> rows(list).getCount() == 1);
        // The list request must carry the signed-in user's ssoId as its sso_id query value.
        assertEquals(AccountManager.getInstance().getUser().ssoId,
                backend.lastQuery("GET", "/bxr/app/articles/collects").get("sso_id"));
        TextView title = rows(list).getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals("Five ways to plan for retirement", title.getText().toString());

        // Positions count the header views first, so getHeaderViewsCount() is the first data row;
        // with one header that is position 1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The article screen is started for a result; its Intent must name the clicked article's
        // id, 71.
        Intent article = shadowOf(collect).getNextStartedActivityForResult().intent;
        assertEquals(ReaderDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("71", article.getStringExtra("articleId"));
    }
}
