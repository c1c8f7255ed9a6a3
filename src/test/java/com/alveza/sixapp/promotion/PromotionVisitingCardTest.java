package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.util.function.Supplier;

/**
 * The promotion settings jobs. Visiting card: the screen shows the agent's card settings from the
 * server; a changed text and a card switched on for videos are saved by the save button, the
 * server keeps them and the screen closes. Video setting: playing videos on mobile data, once
 * confirmed, is kept and shown again when the screen opens anew.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionVisitingCardTest {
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

    public static class Events {
        FinishRegisterEvent registered;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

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
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000012", "Zhao Lin", null, null, null, null, null, "1");
        await(() -> events.registered);
        EventBus.getDefault().unregister(events);
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        assertTrue(AccountManager.getInstance().isLoggedIn());

        backend.answer("GET", "/bxr/users/setting", "{\"isOk\":true,\"ret_code\":\"200\",\"data\":{"
                + "\"status\":1,\"content\":\"Zhao Lin, your adviser\",\"image_card_status\":1,"
                + "\"image_card\":{\"user_card\":{\"nickname\":1,\"company\":0,\"phone\":1,\"avatar\":0},\"work\":{\"clock\":1,\"employee\":0}},"
                + "\"video_card_status\":0,"
                + "\"video_card\":{\"user_card\":{\"nickname\":0,\"company\":0,\"phone\":0,\"avatar\":0},\"work\":{\"clock\":0,\"employee\":0}}}}");
        PromotionVisitingCardSettingActivity activity =
                Robolectric.buildActivity(PromotionVisitingCardSettingActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.et_content_visiting);
        assertNotNull(await(() -> "Zhao Lin, your adviser".equals(text.getText().toString()) ? text : null));
        CheckBox photoName = activity.findViewById(R.id.cb_photo_name);
        assertTrue(photoName.isChecked());
        CheckBox video = activity.findViewById(R.id.cb_video_visiting);
        assertTrue(!video.isChecked());

        text.setText("Call Zhao Lin on 13800000012");
        video.performClick();
        activity.getRightButtonView().performClick();

        String kept = await(() -> backend.items("/bxr/users/setting").contains("13800000012")
                ? backend.items("/bxr/users/setting") : null);
        assertNotNull(kept);
        JsonObject item = new JsonParser().parse(kept).getAsJsonArray().get(0).getAsJsonObject();
        // the stand-in keeps a body sent in one wrapper object ("switchs") as its inner object
        JsonObject switches = item.has("switchs") ? item.getAsJsonObject("switchs") : item;
        assertEquals("Call Zhao Lin on 13800000012", switches.get("content").getAsString());
        assertEquals(1, switches.get("video_card_status").getAsInt());
        assertEquals(1, switches.getAsJsonObject("video_card").getAsJsonObject("user_card").get("nickname").getAsInt());
        assertEquals(1, switches.getAsJsonObject("image_card").getAsJsonObject("user_card").get("phone").getAsInt());
        assertNotNull(await(() -> activity.isFinishing() ? activity : null));
    }

    @Test
    public void mobileDataPlayIsKeptOnceConfirmed() throws Exception {
        PromotionVideoSettingActivity activity = Robolectric.buildActivity(PromotionVideoSettingActivity.class).setup().get();
        CheckBox mobile = activity.findViewById(R.id.cb_mobile_traffic);
        assertTrue(!mobile.isChecked());
        mobile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TipsDialog confirm = (TipsDialog) ShadowDialog.getLatestDialog();
        confirm.getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();

        PromotionVideoSettingActivity again = Robolectric.buildActivity(PromotionVideoSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_mobile_traffic)).isChecked());
    }
}
