/*
 * Robolectric tests for screens where the user picks one row from a list that a local Backend
 * server fills. Each test scripts an answer, builds the screen, and polls until the adapter holds
 * the expected number of rows. It then clicks a row and checks what follows: a result intent, a
 * started screen, or a profile saved on the server. Before each test, returningUser sets the
 * accepted-agreement flag and runs initConfig. GROUP is one answer shared by the company-type and
 * company screens, and row reads a row's text from either list.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The pick-from-a-list screens: recommended blessings hand the chosen text back, the company
 * types open the companies of the chosen type, a company picked there is kept as the agent's,
 * and the web games list the server's games with their tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PickListsTest {
    /**
     * One body for the company endpoint with two types and two companies. The group screen lists
     * the types and the company screen lists the companies, so both tests can use the same string.
     */
    private static final String GROUP = "{\"company_types\":[{\"type\":\"life\",\"name\":\"Life\"},{\"type\":\"property\",\"name\":\"Property\"}],"
            + "\"companies\":[{\"company_id\":\"21\",\"company_name\":\"Sun Life\"},{\"company_id\":\"22\",\"company_name\":\"Moon Mutual\"}]}";
    /**
     * Started once for the class, and each test scripts the endpoint it needs before building its
     * screen.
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
     * Runs before each test. The agreement flag is set before initConfig, as a returning user
     * would have it.
     */
    @Before
    public void returningUser() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
    }

    /**
     * Runs the main looper and sleeps 50 ms per round, for up to 200 rounds (about 10 seconds),
     * then fails if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Asks the adapter for a new row view (no view to reuse) and reads its text. A list with id
     * list_view is read through area_province and any other list through area_city, so the group
     * and company screens share this helper.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(
                list.getId() == R.id.list_view ? R.id.area_province : R.id.area_city)).getText().toString();
    }

    @Test
    public void chosenBlessingGoesBackToTheCard() throws Exception {
        backend.answer("GET", "/bxr/app/greetingcard/blessings", "{\"blessings\":[\"Happy new year\",\"Good health\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlessingsListActivity.class)
                .putExtra("type", 2).putExtra("title", "Spring");
        BlessingsListActivity blessings = Robolectric.buildActivity(BlessingsListActivity.class, intent).setup().get();
        ListView list = blessings.findViewById(R.id.lstRecommendedSave);
        // The adapter count includes header and footer views, so these are subtracted, and exactly
        // the two blessings must remain.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("2", backend.lastQuery("GET", "/bxr/app/greetingcard/blessings").get("page"));
        // Position counts include headers, so position 2 selecting "Good health", the second
        // blessing, means exactly one header sits above the rows.
        list.performItemClick(null, 2, 2);
        assertTrue(blessings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(blessings).getResultCode());
        // The chosen text goes back to the caller in the content extra of an OK result, and the
        // screen finishes.
        assertEquals("Good health", shadowOf(blessings).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void companyTypesOpenTheCompaniesOfTheChosenType() throws Exception {
        backend.answer("GET", "/bxr/users/company", GROUP);
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView types = group.findViewById(R.id.list_view);
        // The adapter is only set once the reply arrives, so null is checked before the count.
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        assertEquals("Property", row(types, 1));
        // Position 1 is the second type, so the started intent must carry its type "property" and
        // its name "Property".
        types.performItemClick(null, 1, 1);
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("property", next.getStringExtra("type"));
        assertEquals("Property", next.getStringExtra("companyName"));
    }

    @Test
    public void pickedCompanyIsKeptAsTheAgents() throws Exception {
        // Signs a user up the same way a new account is made. The token, and then the logged-in
        // state, are each awaited because both come from asynchronous replies.
        ServiceManager.fetchService(UserStore.class)
                .create("13800000041", "Zhao Lei", null, null, null, null, null, "1");
        await(() -> !TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
        UserController.updateUserInfo();
        await(() -> AccountManager.getInstance().isLoggedIn());
        backend.answer("GET", "/bxr/users/company", GROUP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class)
                .putExtra("type", "life").putExtra("companyName", "Life");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        // This list's id is not list_view, so row reads its rows through area_city.
        ListView list = company.findViewById(R.id.area_city_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The type from the intent, "life", must be sent to the server as the company_type
        // parameter.
        assertEquals("life", backend.lastQuery("GET", "/bxr/users/company").get("company_type"));
        assertEquals("Moon Mutual", row(list, 1));
        // Picks Moon Mutual, whose company_id in GROUP is "22". The saved profile must hold the
        // number 22.
        list.performItemClick(null, 1, 1);
        // The screen finishes only after the pick has been saved, so the profile is not read
        // before that.
        await(company::isFinishing);
        // The profile is fetched straight from the server with a direct request, so the test
        // checks what was stored there and not only the local account.
        UserProfiles saved = API.create(UserService.class).getProfile().execute().body().getProfile();
        assertEquals("Moon Mutual", saved.getCompanyName());
        assertEquals(22, saved.getCompanyId());
        // The local account must also carry the new company name after the save.
        assertEquals("Moon Mutual", AccountManager.getInstance().getAccount().companyName);
    }

    @Test
    public void webGamesListTheServersGamesAndShowTheTip() throws Exception {
        // One game with a play count of 120 and an empty icon URL. The adapter must expose it as a
        // WebGame with those fields.
        backend.answer("GET", "/bxr/apps/web_games", "{\"web_games\":[{\"title\":\"Match three\",\"description\":\"Swap tiles\","
                + "\"play_count\":120,\"web_url\":\"https://m.vendor.example/g/1\",\"icon_url\":\"\"}]}");
        WebGameActivity games = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        ListView list = games.findViewById(R.id.gamelist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        WebGame game = (WebGame) list.getAdapter().getItem(0);
        assertEquals("Match three", game.title);
        assertEquals(120, game.playCount);
        assertEquals("https://m.vendor.example/g/1", game.webUrl);
        // A new row view for position 0 must also show the game's title, not just hold it in the
        // item.
        assertEquals("Match three", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_game_title)).getText().toString());

        // Clicking the layout view opens the tip dialog, and its textbutton must close it again.
        games.findViewById(R.id.layout).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.textbutton).performClick();
        assertFalse(tip.isShowing());
    }
}
