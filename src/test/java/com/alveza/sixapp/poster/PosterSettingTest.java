/*
 * Tests the poster settings screen against a stub backend, with the account's SSOID and company id
 * set first. The first test answers the company check with success and asserts the default boxes.
 * It then toggles three boxes and saves, and reads the stored switches back as JSON from
 * preferences under "poster_switches_6_12_0" followed by the SSOID. A second activity must show
 * the saved choice. The second test stores a company switch, makes the company check fail, and
 * asserts the stored switch survives. SharePosterPresenter keeps its switches in a static field,
 * so that test restores the field in a finally block.
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.activity.PosterSettingActivity;
import com.alveza.sixapp.poster.bean.PosterSwitches;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.stub.server.Backend;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Poster settings: the agent picks which card details the posters carry (date, phone, company
 * logo, ...), saves, and the choice is kept for the account and shown again when the settings
 * screen opens next; the posters' watermark request sends the chosen details.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterSettingTest {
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
     * Runs 20 rounds of idling plus a 50 ms sleep, about one second, so replies from background
     * calls can post back. It waits a fixed time and checks nothing.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean checked(PosterSettingActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void chosenCardDetailsAreSavedAndShownAgain() throws Exception {
        // Each test uses its own SSOID, 88001 or 88002, so its preference key does not collide
        // with the other test's.
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, "88001");
        AccountManager.getInstance().saveField(AccountManager.NameKey.COMPANYID, 7);
        // the agent's company may put its logo on posters
        backend.answer("GET", "/bxr/apps/posters/company/validate", "{\"isOk\":true,\"ret_code\":\"200\",\"data\":true}");

        PosterSettingActivity activity = Robolectric.buildActivity(PosterSettingActivity.class).setup().get();
        settle();
        // These three asserts pin the defaults before any click: date and phone checked, company
        // logo unchecked.
        assertTrue(checked(activity, R.id.cb_date));
        assertTrue(checked(activity, R.id.cb_card_phone));
        assertFalse(checked(activity, R.id.cb_card_company_logo));
        // Each click toggles its box, so date goes off, phone goes off and the company logo goes
        // on.
        activity.findViewById(R.id.cb_date).performClick();
        activity.findViewById(R.id.cb_card_phone).performClick();
        activity.findViewById(R.id.cb_card_company_logo).performClick();
        // The right button saves the choice, and the screen finishing afterwards shows the save
        // went through.
        activity.getRightButtonView().performClick();
        assertTrue(activity.isFinishing());

        // The key is the prefix joined directly to the SSOID, giving "poster_switches_6_12_0" +
        // "88001".
        PosterSwitches kept = new Gson().fromJson(
                PreferenceManager.getStringData("poster_switches_6_12_0" + "88001"), PosterSwitches.class);
        assertFalse(kept.dateSwitch.enabled);
        assertTrue(kept.personalSwitch.enabled);
        assertEquals("1,2,3,5", kept.personalSwitch.userGroups);
        assertTrue(kept.companySwitch.enabled);
        // The presenter's static readers must agree with what was stored, so the watermark request
        // sends the same groups string.
        assertEquals("1,2,3,5", SharePosterPresenter.getPersonalMarkType());
        assertTrue(SharePosterPresenter.isPersonalAndCompanyEnabled());

        // A fresh activity must show the saved state, so the choice has to come back from storage
        // and not from the first screen.
        PosterSettingActivity again = Robolectric.buildActivity(PosterSettingActivity.class).setup().get();
        settle();
        assertFalse(checked(again, R.id.cb_date));
        assertFalse(checked(again, R.id.cb_card_phone));
        assertTrue(checked(again, R.id.cb_card_head_img_and_nice_name));
        assertTrue(checked(again, R.id.cb_card_company_name));
        assertTrue(checked(again, R.id.cb_card_company_logo));
    }

    @Test
    public void aFailedCompanyCheckKeepsTheStoredCompanySwitch() throws Exception {
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, "88002");
        AccountManager.getInstance().saveField(AccountManager.NameKey.COMPANYID, 7);
        // Keeps the presenter's current switches so the finally block can put them back.
        PosterSwitches before = SharePosterPresenter.getSwitches();
        try {
            // the agent put the company logo on posters before
            PosterSwitches stored = new PosterSwitches();
            // Only the company switch is set; every other field keeps the PosterSwitches default.
            stored.companySwitch.enabled = true;
            SharePosterPresenter.updateSwitches(stored);
            // the company check fails on the server: no answer whether the company may use its logo
            backend.answer("GET", "/bxr/apps/posters/company/validate", "{\"isOk\":false,\"ret_code\":\"500\",\"msg\":\"服务繁忙\"}");

            // Only the side effects of setup matter here, so the activity instance is not kept.
            Robolectric.buildActivity(PosterSettingActivity.class).setup();
            settle();
            PosterSwitches kept = new Gson().fromJson(
                    PreferenceManager.getStringData("poster_switches_6_12_0" + "88002"), PosterSwitches.class);
            // A failed check (isOk false, ret_code 500) gives no answer, so the stored company
            // switch must stay on rather than be turned off.
            assertTrue(kept.companySwitch.enabled);
        } finally {
            // posterSwitches is static, and restoring it stops this test's switches from leaking
            // into other tests in the same JVM.
            SharePosterPresenter.posterSwitches = before;
        }
    }
}
