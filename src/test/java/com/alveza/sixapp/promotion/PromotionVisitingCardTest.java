/*
 * Checks the promotion settings screens under Robolectric against a local Backend, whose address
 * reaches the app through the "sixapp.server" system property set before any test runs. Each card
 * test first registers an account through UserStore.create and waits on the EventBus for the
 * FinishRegisterEvent. It then feeds that event's profile to AccountManager, so the screen loads
 * as a logged-in agent. Next it clicks views and the save button, and polls the backend's recorded
 * "/bxr/users/setting" items until the expected JSON body appears. The await helper idles the main
 * looper between polls, so callbacks posted from network threads get to run. The video-setting
 * test uses no server and checks that a confirmed choice survives a fresh activity.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.promotion.activity.PromotionVideoSettingActivity;
import com.alveza.sixapp.promotion.activity.PromotionVisitingCardSettingActivity;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

/**
 * The promotion settings jobs. Visiting card: the screen shows the agent's card settings from the
 * server; a changed text and a card switched on for videos are saved by the save button, the
 * server keeps them and the screen closes. Video setting: playing videos on mobile data, once
 * confirmed, is kept and shown again when the screen opens anew.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionVisitingCardTest {
    /**
     * Shared by every test in the class: started once in startBackend, stopped after the last
     * test, and borrowed back by the employment test's finally block.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the backend take any free port, which port() then reports for the URL below.
        backend = Backend.start(0);
        // This is set in a BeforeClass method so it is in place before any store or activity
        // builds a request URL.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property stops later test classes from inheriting the address of a stopped
        // server.
        System.clearProperty("sixapp.server");
    }

    /**
     * Public, with a public Subscribe method, so EventBus can call it; registered stays null until
     * the registration event arrives.
     */
    public static class Events {
        FinishRegisterEvent registered;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

    /**
     * Tries up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper before
     * each read. It returns the first non-null value; after the limit it returns one last read,
     * which may be null, and leaves the caller's assertion to fail.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        return value.get();
    }

    @Test
    public void changedCardSettingsAreSavedToTheServer() throws Exception {
        Events events = new Events();
        // The subscriber is registered before create runs, so an event posted quickly is not
        // missed.
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000012", "Zhao Lin", null, null, null, null, null, "1");
        await(() -> events.registered);
        // Unregistering keeps this holder off the default bus, which later tests reuse.
        EventBus.getDefault().unregister(events);
        // Logging in with the server's own profile lets the settings screen's requests run as this
        // account.
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        assertTrue(AccountManager.getInstance().isLoggedIn());

        // the screen shows what the server keeps for a new agent: every card off
        PromotionVisitingCardSettingActivity activity =
                Robolectric.buildActivity(PromotionVisitingCardSettingActivity.class).setup().get();
        CheckBox content = activity.findViewById(R.id.cb_content_visiting);
        CheckBox video = activity.findViewById(R.id.cb_video_visiting);
        // The lambda returns the checkbox only once the content panel is GONE. That is the sign
        // the server's all-off settings have been applied, so await keeps polling until then.
        assertNotNull(await(() -> activity.findViewById(R.id.rl_content_visiting).getVisibility() == View.GONE ? content : null));
        assertFalse(content.isChecked());

        // the text card switched on with no text: its message, nothing sent
        content.performClick();
        // An empty text makes the save below take the empty-content branch.
        EditText text = activity.findViewById(R.id.et_content_visiting);
        text.setText("");
        activity.findViewById(R.id.btn_right).performClick();
        // This is the screen's fixed message for a text card with no content.
        assertEquals("\u8bf7\u8f93\u5165\u540d\u7247\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
        // An empty JSON array means the backend recorded no settings request.
        assertEquals("[]", backend.items("/bxr/users/setting"));

        // leaving with changes asks whether to save them
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling lets the dialog shown by the back-key handler attach before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the prompt without choosing leaves the activity open for the real save.
        ShadowDialog.getLatestDialog().dismiss();

        text.setText("Call Zhao Lin on 13800000012");
        video.performClick();
        // a second tap within half a second is taken as the same one
        Thread.sleep(600);
        activity.findViewById(R.id.btn_right).performClick();

        // The poll waits until a recorded body holds the new text, matched by the number in it,
        // and then returns the whole recorded list.
        String kept = await(() -> backend.items("/bxr/users/setting").contains("13800000012")
                ? backend.items("/bxr/users/setting") : null);
        assertNotNull(kept);
        // Item 0 is the only save, since the empty-content attempt sent nothing.
        JsonObject item = new JsonParser().parse(kept).getAsJsonArray().get(0).getAsJsonObject();
        // the stand-in keeps a body sent in one wrapper object ("switchs") as its inner object
        JsonObject switches = item.has("switchs") ? item.getAsJsonObject("switchs") : item;
        assertEquals("Call Zhao Lin on 13800000012", switches.get("content").getAsString());
        // status is 1 because the text card was switched on; video_card_status is 1 from the video
        // tap.
        assertEquals(1, switches.get("status").getAsInt());
        assertEquals(1, switches.get("video_card_status").getAsInt());
        // A successful save finishes the screen, and this poll waits for that.
        assertNotNull(await(() -> activity.isFinishing() ? activity : null));
    }

    @Test
    public void mobileDataPlayIsKeptOnceConfirmed() throws Exception {
        PromotionVideoSettingActivity activity = Robolectric.buildActivity(PromotionVideoSettingActivity.class).setup().get();
        CheckBox mobile = activity.findViewById(R.id.cb_mobile_traffic);
        // A fresh preference state starts with mobile-data play off.
        assertTrue(!mobile.isChecked());
        mobile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TipsDialog confirm = (TipsDialog) ShadowDialog.getLatestDialog();
        // The right button is the dialog's confirm choice; only after it does the setting take
        // effect.
        confirm.getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the activity proves the check below comes from stored state and not from this
        // instance.
        activity.finish();

        PromotionVideoSettingActivity again = Robolectric.buildActivity(PromotionVideoSettingActivity.class).setup().get();
        // A new instance shows the box checked, so the choice was kept outside the activity.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_mobile_traffic)).isChecked());
    }

    @Test
    public void employmentCheckedAfterPickingTheDateIsSaved() throws Exception {
        // a server of its own, so that this save does not show in the other test's
        Backend own = Backend.start(0);
        // Only this test uses the other server; the finally block points the property back at the
        // class server rather than clearing it.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + own.port());
        try {
            Events events = new Events();
            EventBus.getDefault().register(events);
            ServiceManager.fetchService(UserStore.class)
                    .create("13800000013", "Qian Yu", null, null, null, null, null, "1");
            await(() -> events.registered);
            EventBus.getDefault().unregister(events);
            AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
            // A zero employment date makes the employment box ask for a date before it can be
            // checked.
            AccountManager.getInstance().getAccount().employmentDate = 0;

            PromotionVisitingCardSettingActivity activity =
                    Robolectric.buildActivity(PromotionVisitingCardSettingActivity.class).setup().get();
            CheckBox photo = activity.findViewById(R.id.cb_photo_visiting);
            assertNotNull(await(() -> activity.findViewById(R.id.rl_content_visiting).getVisibility() == View.GONE ? photo : null));
            photo.performClick();
            CheckBox employment = activity.findViewById(R.id.cb_photo_employment);
            // With no date, this tap opens a dialog instead of checking the box; the date is then
            // written straight to the account below.
            employment.performClick();
            // the agent picks the employment date in the dialog that opens
            AccountManager.getInstance().getAccount().employmentDate = System.currentTimeMillis() - 100L * 24 * 3600 * 1000;
            // Dismissing the dialog after the date is set lets the screen re-read the date and
            // check the box, as asserted next.
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(employment.isChecked());
            // Waiting past half a second keeps the save tap from being swallowed as a repeat of
            // the earlier taps.
            Thread.sleep(600);
            activity.findViewById(R.id.btn_right).performClick();

            String kept = await(() -> own.items("/bxr/users/setting").contains("image_card") ? own.items("/bxr/users/setting") : null);
            JsonObject item = new JsonParser().parse(kept).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject switches = item.has("switchs") ? item.getAsJsonObject("switchs") : item;
            // The employment switch sits at image_card, then work, then employee, and is 1 once
            // checked.
            assertEquals(1, switches.getAsJsonObject("image_card").getAsJsonObject("work").get("employee").getAsInt());
        } finally {
            System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
            own.stop();
        }
    }
}
