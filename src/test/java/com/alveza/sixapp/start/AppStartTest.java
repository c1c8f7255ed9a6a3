/*
 * Starts the app the way the launcher does and walks StartActivity's agreement dialog and guide to
 * MainActivity, against a local Backend whose content the tests load. mainFromLauncher is shared.
 * On a first start it accepts the agreement and presses the guide's button, and on a later one it
 * lets the start screen's own delay pass. Either way it builds MainActivity from the intent the
 * start screen issued. The other tests load content or menu JSON into the backend, switch tabs
 * with the bottom buttons, and poll the visible fragment's lists or the window's views until the
 * expected items appear.
 */
package com.alveza.sixapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.LoginByPhoneActivity;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * One server for the whole class.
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
    }

    /**
     * From the launcher: the agreement accepted and the guide's button pressed when they are shown
     * (on a first start); the main screen it opens.
     */
    private static MainActivity mainFromLauncher(boolean firstStart) {
        Application app = RuntimeEnvironment.getApplication();
        // No application is set in Config here, so the manifest's application class is used and
        // must be AppContext.
        assertTrue(app instanceof AppContext);
        // Resolving the launcher intent checks that the manifest makes StartActivity the entry
        // point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // May be null or hidden on a later start; only a first start requires it to show.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (firstStart) assertTrue(agreement.isShowing());
        if (agreement != null && agreement.isShowing()) {
            // btn_right accepts; two seconds of looper time let what the start screen schedules
            // after acceptance run.
            agreement.findViewById(R.id.btn_right).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }

        // a first start passes the guide; a later one goes on to the main screen by itself
        if (start.findViewById(R.id.tv_now) != null) start.findViewById(R.id.tv_now).performClick();
        else ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Either path must leave the main screen's intent as the next started activity.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the tabs' first loads two seconds of looper time before the caller touches them.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void launcherShowsTheAgreementThenTheGuideLeadsToTheMainTabs() {
        MainActivity main = mainFromLauncher(true);
        for (int tab : new int[]{R.id.btn_home, R.id.btn_zdb, R.id.btn_learn, R.id.btn_me}) {
            // Each of the four bottom buttons must be in the main layout.
            assertNotNull(main.findViewById(tab));
        }
    }

    /**
     * The README's content file put into the backend: each of the four tabs gets the file's items
     * in the lists it fetches on opening (home: the plans; product: the insurance types and their
     * products; learn: the articles; me: the menus, after the customer entry the server holds).
     */
    @Test
    public void theContentFileFillsTheListsOfTheFourTabs() throws Exception {
        // The path is relative to the working directory the tests run in.
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/com/alveza/stub/server/content.json")), StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is a tab button followed by the list ids expected on that tab; the product tab
        // has two.
        int[][] tabs = {{R.id.btn_home, R.id.recyclerview}, {R.id.btn_zdb, R.id.rv_filter, R.id.recyclerview},
                {R.id.btn_learn, R.id.recyclerview}, {R.id.btn_me, R.id.recyclerview}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            for (int l = 1; l < tab.length; l++) {
                RecyclerView list = null;
                // Up to 50 rounds of 200 ms looper time plus a 50 ms sleep for the network, until
                // the list holds at least two items; the list is looked up again each round
                // because the visible fragment's view changes after a tab switch.
                for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
                    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                    list = main.getVisibleFragment().getView().findViewById(tab[l]);
                }
                // The message names the tab button's resource if its list stays short.
                assertTrue(main.getResources().getResourceEntryName(tab[0]), list.getAdapter().getItemCount() >= 2);
            }
        }
    }

    /** A finger's tap at the middle of the view, as its list row receives it (down, then up). */
    private static void tapInRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        int[] at = new int[2];
        int[] rowAt = new int[2];
        view.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // Coordinates are relative to the row: the view's window position minus the row's, plus
        // half the view's size; a 200 by 40 px view at 16, 8 inside the row is tapped at 116, 28.
        float x = at[0] - rowAt[0] + view.getWidth() / 2f;
        float y = at[1] - rowAt[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a click rather than a long press.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Three seconds let the click and anything it starts run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search for a TextView that is shown, laid out with non-zero height, and has
     * exactly this text; it returns the first match in child order, or null.
     */
    private static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && root.getHeight() > 0 && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tappingTheTitleOfAMeMenuRowOpensIt() throws Exception {
        MainActivity main = mainFromLauncher(false);
        main.findViewById(R.id.btn_me).performClick();
        // the Me tab's menu from the server: its customer entry (crm/index) asks a signed-out user to sign in first
        String title = "\u6211\u7684\u5ba2\u6237";
        for (int i = 0; i < 40 && shownText(main.getWindow().getDecorView(), title) == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Each call removes one recorded intent, and the loop ends when none are left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tap opens counts
        }
        tapInRow(shownText(main.getWindow().getDecorView(), title));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        // With no one signed in, the customer entry must lead to the login screen.
        assertEquals(LoginByPhoneActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * The server's money module with an empty entry in its menu list: the Me tab still shows its
     * other menu.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aMenuModuleWithAnEmptyEntryLeavesTheMeTabsMenusShown() throws Exception {
        // The money module's menus list starts with null, followed by one real entry.
        backend.load("{\"/bxr/apps/menus\": [{\"id\": \"3\", \"code\": \"money\", \"title\": \"\u94b1\u5305\", \"menus\": [null,"
                + " {\"code\": \"wallet\", \"title\": \"\u6211\u7684\u94b1\u5305\", \"link_url\": \"com.alveza.imbxr://wallet\"}]},"
                + " {\"id\": \"2\", \"code\": \"tools\", \"title\": \"\u5de5\u5177\", \"menus\": ["
                + " {\"code\": \"feedback\", \"title\": \"\u610f\u89c1\u53cd\u9988\", \"link_url\": \"com.alveza.imbxr://feedback\"}]}]}");
        MainActivity main = mainFromLauncher(false);
        main.findViewById(R.id.btn_me).performClick();
        String title = "\u6211\u7684\u94b1\u5305";
        for (int i = 0; i < 40 && shownText(main.getWindow().getDecorView(), title) == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The title of the entry after the null must still be shown.
        assertNotNull(shownText(main.getWindow().getDecorView(), title));
    }
}
