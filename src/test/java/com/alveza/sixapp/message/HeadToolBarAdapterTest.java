/*
 * Single Robolectric test of HeadToolBarAdapter, bound to a horizontal RecyclerView inside a bare
 * activity. The list is measured and laid out at a fixed size so that its rows exist. The test
 * reads the first two rows' names and unread badges, then taps the first row and checks the intent
 * that opens ChatActivity. notice builds a public account notification whose id serves as both
 * noticeableId and noticeable.id.
 */
package com.alveza.sixapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.activity.ChatActivity;
import com.alveza.sixapp.message.adapter.HeadToolBarAdapter;
import com.alveza.sixapp.ui.widget.RedNumTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab's head toolbar: each public account shows with its name and unread count, and a
 * tap opens its conversation with the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadToolBarAdapterTest {

    private static Notification notice(long id, String name, int badge) {
        Notification n = new Notification();
        n.badge = badge;
        n.noticeableId = id;
        n.noticeableType = NoticeableType.MediaPublicity;
        n.noticeable = new Notification.Noticeable();
        n.noticeable.id = id;
        n.noticeable.name = name;
        return n;
    }

    @Test
    public void toolbarShowsAccountsAndOpensTheConversation() {
        // An SSOID is stored in the account manager before any view is built, with a value used
        // only by this test.
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, "ssoid-head-toolbar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(list);
        HeadToolBarAdapter adapter = new HeadToolBarAdapter(activity);
        List<Notification> items = new ArrayList<>();
        items.add(notice(7, "Daily news", 3));
        items.add(notice(8, "Product updates", 0));
        adapter.setData(items);
        list.setAdapter(adapter);
        // RecyclerView creates and binds its rows only during layout, so without this measure and
        // layout at exactly 1080 by 400, findViewByPosition would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(first);
        assertEquals("Daily news", ((TextView) first.findViewById(R.id.plan_tool_title)).getText().toString());
        RedNumTextView red = first.findViewById(R.id.tv_red_num);
        // A badge of 3 shows as the text "3" and is visible, while the second row's badge of 0
        // hides the number entirely (GONE).
        assertEquals("3", red.getText().toString());
        assertEquals(View.VISIBLE, red.getVisibility());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.GONE, second.findViewById(R.id.tv_red_num).getVisibility());

        // The tap goes to the ll_tool container, which carries the row's click handler.
        first.findViewById(R.id.ll_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The notification travels as a Serializable extra under "notification", so the read-back
        // copy is checked by the name it carries.
        Notification passed = (Notification) started.getSerializableExtra("notification");
        assertEquals("Daily news", passed.noticeable.name);
    }
}
