/*
 * Covers following publishers, both from the subscriptions list and from a publisher's own page,
 * against one stub server. Each test stubs the GET answer and opens the activity. It finds the row
 * or view it needs by walking the view tree under await, clicks follow and picks a button in the
 * dialog that appears. It then checks the subscription the stub stored, plus the updated item or
 * view. The paging test relies on scrollToEnd and the publishers builder. The publisher-page test
 * first registers and signs in an account, waiting for the registration event on EventBus.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.promotion.activity.PromotionPublisherActivity;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.alveza.sixapp.promotion.activity.PromotionSubscribeActivity;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.fragment.PromotionSubscribeFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

/**
 * The subscribing job: "my subscriptions" lists the publishers the server gives; following one
 * (with its new posts pushed) sends the subscription, which the server keeps, and the row shows it
 * followed. The publisher's page lists its promotions with its name; following it there is kept too.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSubscribeTest {
    /**
     * Shared for the class; subscriptions POSTed in one test stay stored in it.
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
     * Polls up to 200 times, 50 ms apart, running posted main-thread work first. It returns the
     * last read, which may be null.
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

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * also matches styled CharSequence text.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs from a child view to the first ancestor that contains a tv_subscribe view, which is
     * taken to be the row. If none is found, it stops at the topmost View.
     */
    private static View row(View child) {
        View v = child;
        while (v.getParent() instanceof View && v.findViewById(R.id.tv_subscribe) == null) v = (View) v.getParent();
        return v;
    }

    @Test
    public void followingAPublisherIsKeptAndShown() throws Exception {
        // Publisher 7 starts not followed (status 0), so its row shows the follow label. Publisher
        // 8 is already followed.
        backend.answer("GET", "/bxr/app/daily_show/publisher/subscribe", "{\"isOk\":true,\"data\":{\"publisher\":["
                + "{\"id\":\"7\",\"name\":\"Daily Health\",\"status\":0,\"push_status\":0},"
                + "{\"id\":\"8\",\"name\":\"Wise Saving\",\"status\":1,\"push_status\":1}]}}");
        PromotionSubscribeActivity activity = Robolectric.buildActivity(PromotionSubscribeActivity.class).setup().get();
        PromotionSubscribeFragment fragment = (PromotionSubscribeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        View name = await(() -> withText(activity.getWindow().getDecorView(), "Daily Health"));
        assertNotNull(name);
        TextView follow = row(name).findViewById(R.id.tv_subscribe);
        // The label expected on a row that is not followed yet.
        assertEquals("\u5173\u6ce8", follow.getText().toString());

        follow.performClick();
        Dialog choice = await(ShadowDialog::getLatestDialog);
        // The right-hand button is the choice checked below to send push status 1.
        choice.findViewById(R.id.btn_right).performClick();

        // items() gives the stub's stored subscriptions as text. The loop waits until publisher 7
        // appears in it.
        String kept = await(() -> backend.items("/bxr/app/daily_show/publisher/subscribe").contains("\"7\"")
                ? backend.items("/bxr/app/daily_show/publisher/subscribe") : null);
        assertNotNull(kept);
        // The request sends status as the string "1". The stored text is passed as the message so
        // a failure shows it.
        assertTrue(kept, kept.contains("\"publisher_id\":\"7\"") && kept.contains("\"status\":\"1\""));
        // The list reference is kept and polled below until the first item's status turns to 1.
        List<Promotion.Publisher> items = fragment.getItems();
        Promotion.Publisher followed = await(() -> items.get(0).getStatus() == 1 ? items.get(0) : null);
        assertNotNull(followed);
        assertEquals(1, followed.getPushStatus());
        // the request runs under a loading dialog, not under a network-error message
        assertFalse(ShadowToast.showedToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e"));
        View after = await(() -> withText(activity.getWindow().getDecorView(), "Daily Health"));
        // The label expected once following has succeeded; the row is found again because the list
        // may have been rebuilt.
        assertEquals("\u5df2\u5173\u6ce8", ((TextView) row(after).findViewById(R.id.tv_subscribe)).getText().toString());
    }

    /** A list that scrolls to its end and stops there, as a finger leaves it. */
    private static void scrollToEnd(XRecyclerView list) {
        // The last adapter position is scrolled to and laid out. The idle scroll state is then
        // sent by hand, since nothing drags the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Builds a reply with count followed publishers. For example, publishers(2) gives ids p1 and
     * p2, named "Publisher 1" and "Publisher 2".
     */
    private static String publishers(int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"name\":\"Publisher ").append(i).append("\",\"status\":1}");
        }
        return "{\"isOk\":true,\"data\":{\"publisher\":[" + rows + "]}}";
    }

    @Test
    public void aFullPageOfSubscriptionsLoadsTheNextPageAtTheEnd() throws Exception {
        // Twenty rows make a full page. The same answer serves every page, so paging once should
        // give 40.
        backend.answer("GET", "/bxr/app/daily_show/publisher/subscribe", publishers(20));
        PromotionSubscribeActivity activity = Robolectric.buildActivity(PromotionSubscribeActivity.class).setup().get();
        PromotionSubscribeFragment fragment = (PromotionSubscribeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        assertNotNull(await(() -> fragment.getItems().size() == 20 ? fragment : null));
        scrollToEnd(activity.findViewById(R.id.recyclerview));
        // Waits until the stub has seen a request for page "2", before the item count is checked.
        assertNotNull(await(() -> "2".equals(backend.lastQuery("GET", "/bxr/app/daily_show/publisher/subscribe").get("page")) ? "" : null));
        assertNotNull(await(() -> fragment.getItems().size() == 40 ? fragment : null));
    }

    public static class Events {
        /**
         * Set by the handler and polled by the test through await.
         */
        FinishRegisterEvent registered;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

    @Test
    public void publisherPageListsItsPromotionsAndFollowsIt() throws Exception {
        Events events = new Events();
        // Registered before the account is created, so the completion event cannot be missed.
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000014", "Sun Li", null, null, null, null, null, "1");
        await(() -> events.registered);
        EventBus.getDefault().unregister(events);
        // Copies the registered profile into AccountManager so the publisher page opens with that
        // account.
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());

        // The path carries the publisher id 9, which matches the id extra given to the activity
        // below.
        backend.answer("GET", "/bxr/app/daily_show/publisher/9/list", "{\"isOk\":true,\"data\":{"
                + "\"publisher\":{\"id\":\"9\",\"name\":\"Safe Home Weekly\",\"status\":0,\"push_status\":0},"
                + "\"list\":[{\"data\":{\"id\":\"95\",\"content\":\"Fire cover explained\",\"type\":1}}]}}");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionPublisherActivity.class).putExtra("id", "9");
        PromotionPublisherActivity activity = Robolectric.buildActivity(PromotionPublisherActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The name appears only after the reply is handled; the list rows come from the same
        // reply.
        assertNotNull(await(() -> "Safe Home Weekly".contentEquals(name.getText()) ? name : null));
        PromotionListFragment list = (PromotionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals("Fire cover explained", list.getItems().get(0).getData().getContent());
        View notify = activity.findViewById(R.id.ll_notify);
        // The notify area stays hidden while the publisher is not followed.
        assertEquals(View.GONE, notify.getVisibility());

        activity.findViewById(R.id.iv_do_subscribe).performClick();
        Dialog choice = await(ShadowDialog::getLatestDialog);
        // The left-hand button subscribes without pushes, so the stored subscription must carry
        // push_status "0".
        choice.findViewById(R.id.btn_left).performClick();
        String kept = await(() -> backend.items("/bxr/app/daily_show/publisher/subscribe").contains("\"9\"")
                ? backend.items("/bxr/app/daily_show/publisher/subscribe") : null);
        assertNotNull(kept);
        assertTrue(kept, kept.contains("\"publisher_id\":\"9\"") && kept.contains("\"push_status\":\"0\""));
        // Following shows the notify area.
        assertNotNull(await(() -> notify.getVisibility() == View.VISIBLE ? notify : null));
    }
}
