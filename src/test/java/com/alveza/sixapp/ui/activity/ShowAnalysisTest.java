/*
 * Follows the site analysis flow for a freshly created account against a local stub server. Each
 * test creates a user through the UserStore service, waits for the token and then the profile to
 * land in AccountManager, and scripts the stub's hot-shares answer. Only then does it open the
 * analysis screen. The screen's figures are checked against the values scripted into the stub, and
 * the request's sso_id is checked against the signed-in user.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The site analysis job: from the micro site screen, the analysis screen asks the server for the
 * user's hot shares, shows the visit figures the server sends with them and lists the shared
 * articles, each opening its article.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAnalysisTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Port 0 is passed; the real port is read back from the stub for the server address.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later classes in the JVM from pointing at a stopped stub.
        System.clearProperty("sixapp.server");
    }

    /**
     * Runs due main-looper tasks and sleeps 50 ms per round, for at most 200 rounds or about 10 s,
     * then asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void analysisShowsTheServersFiguresAndHotArticles() throws Exception {
        // a returning user: the agreement was accepted, so the app's services run and screens take their events
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Creates the account asynchronously; the token check that follows waits until it is
        // stored.
        ServiceManager.fetchService(UserStore.class)
                .create("13800000041", "Zhao Lei", null, null, null, null, null, "1");
        await(() -> !TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
        // Fetches the profile; the next wait only passes once the account counts as logged in.
        UserController.updateUserInfo();
        await(() -> AccountManager.getInstance().isLoggedIn());
        // Besides the body, key/value pairs are given to the stub; the assertions below expect
        // read_count, percent and parts of week_clicks on the screen.
        backend.answer("GET", "/bxr/app/shared_records/hot",
                "{\"articles\":[{\"id\":\"41\",\"title\":\"Five ways to plan for retirement\",\"read_num\":128}]}",
                "read_count", "350", "week_clicks", "123", "percent", "15", "total", "6");

        // Marks the user's site as open, so the micro site screen lets the analysis row through.
        AccountManager.getInstance().saveField(AccountManager.NameKey.HASACTIVIESITE, "1");
        WeiSiteActivity site = Robolectric.buildActivity(WeiSiteActivity.class).setup().get();
        site.findViewById(R.id.rl_analize).performClick();
        Intent next = shadowOf(site).getNextStartedActivity();
        assertEquals(ShowAnalysisActivity.class.getName(), next.getComponent().getClassName());

        ShowAnalysisActivity analysis = Robolectric.buildActivity(ShowAnalysisActivity.class, next).setup().get();
        assertFalse(analysis.isFinishing());
        TextView readCount = analysis.findViewById(R.id.tv_count_readed);
        ListView list = analysis.findViewById(R.id.list_hot_articles);
        // The list fills only after the server answer arrives, so the test waits for its single
        // row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The request must carry the signed-in user's sso_id as a query parameter.
        assertEquals(AccountManager.getInstance().getUser().ssoId,
                backend.lastQuery("GET", "/bxr/app/shared_records/hot").get("sso_id"));
        assertEquals("350", readCount.getText().toString());
        // With week_clicks 123, the test expects the last digit, 3, in tv_visited_0 and the first
        // digit, 1, in tv_visited_2.
        assertEquals("3", ((TextView) analysis.findViewById(R.id.tv_visited_0)).getText().toString());
        assertEquals("1", ((TextView) analysis.findViewById(R.id.tv_visited_2)).getText().toString());
        // The percent value 15 is shown with a percent sign appended.
        assertEquals("15%", ((TextView) analysis.findViewById(R.id.tv_percent_of_all)).getText().toString());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.ll_buttom_share).getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Five ways to plan for retirement",
                ((TextView) row.findViewById(R.id.tv_title_article)).getText().toString());
        assertEquals("128", ((TextView) row.findViewById(R.id.tv_count_readed)).getText().toString());
        row.performClick();
        Intent article = shadowOf(analysis).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // Tapping a row opens the article, passing the article's id from the server data as the
        // articleId extra.
        assertEquals("41", article.getStringExtra("articleId"));
    }

    @Test
    public void sixFigureWeekClicksStillShowTheFigures() throws Exception {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // another user than the other case's, so the hot shares are asked for anew
        String before = String.valueOf(AccountManager.getInstance().getAccount().token);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000042", "Zhao Lei", null, null, null, null, null, "1");
        // Waits until the token differs from before, which shows the new account has replaced any
        // earlier one.
        await(() -> !before.equals(String.valueOf(AccountManager.getInstance().getAccount().token)));
        String sso = String.valueOf(AccountManager.getInstance().getUser().ssoId);
        UserController.updateUserInfo();
        // Waits for both the login state and an sso id different from the earlier one, so the
        // request below is made for the new user.
        await(() -> AccountManager.getInstance().isLoggedIn()
                && !sso.equals(String.valueOf(AccountManager.getInstance().getUser().ssoId)));
        backend.answer("GET", "/bxr/app/shared_records/hot", "{\"articles\":[]}",
                "read_count", "420", "week_clicks", "123456", "percent", "15", "total", "6");

        // The screen is built without an intent here, unlike the first test, which reached it from
        // the micro site screen.
        ShowAnalysisActivity analysis = Robolectric.buildActivity(ShowAnalysisActivity.class).setup().get();
        TextView readCount = analysis.findViewById(R.id.tv_count_readed);
        await(() -> "420".equals(readCount.getText().toString()));
        // With week_clicks 123456, tv_visited_0 is expected to hold the last digit, 6, as with
        // three digits.
        assertEquals("6", ((TextView) analysis.findViewById(R.id.tv_visited_0)).getText().toString());
        assertEquals("15%", ((TextView) analysis.findViewById(R.id.tv_percent_of_all)).getText().toString());
    }
}
