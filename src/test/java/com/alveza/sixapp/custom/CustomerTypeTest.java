package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.CustomActivity;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.time.Duration;

/**
 * The customer list (route crm/main): today's reminders above it name a customer born on this day,
 * and a long press on a customer's name offers to mark it as a prospect or as signed; marking it
 * signed sets its type (2) on the server and in the local store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomerTypeTest {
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

    private static ListAdapter listOf(CustomActivity activity) {
        ListView listView = activity.findViewById(R.id.all_customer_listview);
        if (listView == null) return null;
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View shownName(ListView list, String name) {
        // the rows below the list's header (today's reminders name the customer too)
        for (int i = list.getHeaderViewsCount() - list.getFirstVisiblePosition(); i < list.getChildCount(); i++) {
            if (i < 0) continue;
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && text.isShown() && text.getHeight() > 0 && name.contentEquals(text.getText())) return text;
        }
        return null;
    }

    /** Down on the middle of the view, held past the long-press time, then up. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void longPressMarksTheCustomerSigned() throws Exception {
        SignedUpAgent.signUp("13800000061");
        Custom custom = new Custom();
        custom.name = "\u6797\u5cf0";
        // born on this day, as the add screen's picker gives it
        custom.birthday = java.time.LocalDate.now().withYear(1990).toString();
        custom.birthdayType = 1;
        Custom saved = SignedUpAgent.saved(custom);
        long customerId = saved.customerId;

        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        await(() -> listOf(activity) != null && listOf(activity).getCount() == 1);
        // today's reminders above the list name the customer
        RecyclerView reminders = activity.findViewById(R.id.recyclerview);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < reminders.getChildCount(); i++) {
                TextView name = reminders.getChildAt(i).findViewById(R.id.tv_name);
                if (name != null && "\u6797\u5cf0".contentEquals(name.getText())) return true;
            }
            return false;
        });
        // a finger held on the customer's name, in the list as shown
        ListView list = activity.findViewById(R.id.all_customer_listview);
        await(() -> shownName(list, custom.name) != null);
        longPress(shownName(list, custom.name));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_action_listview);
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);

        await(() -> backend.items("/bxr/app/customer").contains("\"type\":2"));
        assertEquals(2, new JsonParser().parse(backend.items("/bxr/app/customer")).getAsJsonArray().get(0)
                .getAsJsonObject().get("type").getAsInt());
        await(() -> DatabaseManager.getInstance().getCustomerDao().findByCustomerId(customerId).type == 2);
    }
}
