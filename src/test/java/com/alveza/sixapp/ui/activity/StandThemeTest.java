/*
 * Walks a returning user through the site theme flow against a local stub server. The stub is
 * scripted with two themes, Classic blue in use and Spring green not, plus the current theme and
 * one preview image for Spring green. Each screen is then built in turn: micro site, site
 * settings, theme grid and preview. Each screen's view is polled until the scripted data appears.
 * Activating the chosen theme is checked both at the stub's activate path for theme 8 and on the
 * button's label and clickability.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The themes job: the micro site screen (for a user whose site is open) leads to the theme screen,
 * the site settings screen names the theme in use, the theme screen lists the
 * server's themes, choosing one opens its preview with the chosen theme's name, and activating it
 * there reaches the server and marks it as in use.
 */
@RunWith(RobolectricTestRunner.class)
public class StandThemeTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The stub is started on port 0; the address uses the port it reports.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later classes from reusing the address of a stopped stub.
        System.clearProperty("sixapp.server");
    }

    /**
     * Up to 200 rounds of running due main-looper tasks with a 50 ms sleep, about 10 s, then a
     * hard assert.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void choosingAThemeOpensItsPreviewAndActivatesIt() throws Exception {
        // a returning user: the agreement was accepted, so the app's services run and screens take their events
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        String classic = "{\"id\":\"7\",\"name\":\"Classic blue\",\"theme_file_name\":\"classic\",\"is_vip\":0,\"used\":true}";
        String spring = "{\"id\":\"8\",\"name\":\"Spring green\",\"theme_file_name\":\"spring\",\"is_vip\":0,\"used\":false,"
                + "\"comment\":\"Fresh colours\"}";
        // The themes answer lists both themes and also names Classic blue as the theme in use.
        backend.answer("GET", "/bxr/app/site/themes", "{\"themes\":[" + classic + "," + spring + "],\"theme\":" + classic + "}");
        backend.answer("GET", "/bxr/app/site/themes/current", "{\"theme\":" + classic + "}");
        backend.answer("GET", "/bxr/app/site/themes/spring/preview", "{\"previews\":[{\"url\":\"file:///nowhere/spring.png\"}]}");

        // Marks the site as open, so the micro site screen's theme row starts the theme screen.
        AccountManager.getInstance().saveField(AccountManager.NameKey.HASACTIVIESITE, "1");
        WeiSiteActivity site = Robolectric.buildActivity(WeiSiteActivity.class).setup().get();
        site.findViewById(R.id.rl_theme_site).performClick();
        assertEquals(ModifyStandThemeActivity.class.getName(),
                shadowOf(site).getNextStartedActivity().getComponent().getClassName());

        StandDetailActivity detail = Robolectric.buildActivity(StandDetailActivity.class).setup().get();
        TextView current = detail.findViewById(R.id.tv_module_site);
        // The site settings screen fills in the theme name after the server answer, hence the
        // wait; contentEquals compares the CharSequence directly.
        await(() -> "Classic blue".contentEquals(current.getText()));

        ModifyStandThemeActivity themes = Robolectric.buildActivity(ModifyStandThemeActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.gv_themes);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Spring green", ((TextView) second.findViewById(R.id.tv_desc)).getText().toString());
        // The first item, Classic blue, is marked as used by the server, so its activate marker is
        // expected to be visible.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.activate_theme).getVisibility());

        // Clicks position 1 with id 1, the Spring green item built just above.
        grid.performItemClick(second, 1, 1);
        // The preview is started for a result, so the intent comes from the for-result queue and
        // carries the chosen theme's id.
        Intent chosen = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(ActivateThemeActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("8", chosen.getStringExtra("themeId"));

        ActivateThemeActivity preview = Robolectric.buildActivity(ActivateThemeActivity.class, chosen).setup().get();
        assertEquals("Spring green", ((TextView) preview.findViewById(R.id.theme_title)).getText().toString());
        LinearLayout images = preview.findViewById(R.id.ll_parent);
        // The preview answer lists one image, so the container should end up with one child view.
        await(() -> images.getChildCount() == 1);
        preview.findViewById(R.id.theme_activate).performClick();
        TextView activate = preview.findViewById(R.id.theme_activate);
        // The button stops taking clicks once the activation answer arrives, which the test uses
        // as its signal.
        await(() -> !activate.isClickable());
        // Something must have been recorded at the activate path for theme 8.
        assertNotEquals("[]", backend.items("/bxr/app/site/themes/8/activate"));
        assertEquals("已启用", activate.getText().toString());
    }
}
