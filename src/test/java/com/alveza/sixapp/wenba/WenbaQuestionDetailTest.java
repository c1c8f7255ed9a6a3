/*
 * Robolectric tests of the question detail screen against a local stub backend whose GET replies
 * are scripted per path with answer(). Each test opens the screen with a question id as a string
 * extra and polls the main looper until the detail fragment's adapter, read by reflection, holds
 * rows. The tests check that the question is the first row and its answers follow in server order,
 * and that a sent answer is both listed and stored by the stub. They also check that a reply row
 * shows its own formatted time, and that a follow-up dialog's send button stays disabled once it
 * has sent.
 */
package com.alveza.sixapp.wenba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.WBAnswerData;
import com.alveza.sixapp.wenba.bean.WBFollowData;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.fragment.WenbaDetailFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The question detail job: opened with a question's id (as the wenba/q route and "my answers" do),
 * the screen shows the question the server gives and its answers; an answer sent from the screen
 * is kept by the server and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class WenbaQuestionDetailTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the stub choose a free port, read back through port().
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property stops the stub's address from reaching later test classes.
        System.clearProperty("sixapp.server");
    }

    /**
     * Up to 200 rounds of 50 ms, each draining the main looper; gives the first non-null value, or
     * the last read once time runs out.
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
     * Returns a copy of every adapter row, the question header included, and an empty list when
     * the adapter or its data is missing. It never returns null, so callers that wait must map
     * empty to null themselves.
     */
    private static List<IViewData> rows(WenbaQuestionDetailActivity activity) {
        try {
            Field adapter = WenbaDetailFragment.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            WenbaAdapter<?> a = (WenbaAdapter<?>) adapter.get(f);
            return a == null || a.getDataList() == null ? new ArrayList<>() : new ArrayList<>(a.getDataList());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps only the answer rows' content, dropping the header and replies; null when there are
     * none, so await keeps polling.
     */
    private static List<String> answers(WenbaQuestionDetailActivity activity) {
        List<String> texts = new ArrayList<>();
        for (IViewData row : rows(activity)) {
            if (row instanceof WBAnswerData) texts.add(((WBAnswerData) row).getContent());
        }
        return texts.isEmpty() ? null : texts;
    }

    private static WenbaQuestionDetailActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenbaQuestionDetailActivity.class)
                .putExtra("id", String.valueOf(id));
        // The id goes in as a String, the form the screen reads it back in.
        return Robolectric.buildActivity(WenbaQuestionDetailActivity.class, intent).setup().get();
    }

    @Test
    public void questionIsShownWithItsAnswers() throws Exception {
        // The replies are registered before the screen opens, so its first requests find them.
        backend.answer("GET", "/bxr/wenba/questions/51", "{\"isOk\":true,\"data\":{\"id\":51,"
                + "\"title\":\"Does my plan cover dental care?\",\"ts\":1700000000000,\"answer_sum\":2,\"customer_id\":9}}");
        backend.answer("GET", "/bxr/wenba/questions/51/answers", "{\"isOk\":true,\"data\":["
                + "{\"id\":511,\"content\":\"Only with the dental rider.\",\"real_name\":\"Wu\",\"create_time\":1700000001000},"
                + "{\"id\":512,\"content\":\"Check the policy schedule.\",\"real_name\":\"Qin\",\"create_time\":1700000002000}]}");
        WenbaQuestionDetailActivity activity = open(51);
        List<String> shown = await(() -> answers(activity));
        assertNotNull(shown);
        assertEquals(2, shown.size());
        assertEquals("Only with the dental rider.", shown.get(0));
        assertEquals("Check the policy schedule.", shown.get(1));
        // Row 0 is the question header, so the answers follow it in the same list.
        IViewData header = rows(activity).get(0);
        assertTrue(header instanceof WenbaQuestion);
        assertEquals("Does my plan cover dental care?", ((WenbaQuestion) header).getTitle());
    }

    @Test
    public void sentAnswerIsKeptAndListed() throws Exception {
        backend.answer("GET", "/bxr/wenba/questions/52", "{\"isOk\":true,\"data\":{\"id\":52,"
                + "\"title\":\"How long is the waiting period?\",\"ts\":1700000100000,\"answer_sum\":0,\"customer_id\":9}}");
        WenbaQuestionDetailActivity activity = open(52);
        // No answers are scripted, so any row means the header has loaded; only then is the input
        // used.
        assertNotNull(await(() -> rows(activity).isEmpty() ? null : rows(activity)));
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("Usually 90 days for illness.");
        activity.findViewById(R.id.tv_send).performClick();
        List<String> shown = await(() -> answers(activity));
        assertNotNull(shown);
        assertEquals("Usually 90 days for illness.", shown.get(0));
        // items() lists what the stub stored under that path, so this shows the answer reached the
        // server, not just the list.
        assertTrue(backend.items("/bxr/wenba/questions/52/answers").contains("Usually 90 days for illness."));
    }

    @Test
    public void replyShowsItsOwnTime() throws Exception {
        backend.answer("GET", "/bxr/wenba/questions/53", "{\"isOk\":true,\"data\":{\"id\":53,"
                + "\"title\":\"Is a check-up needed?\",\"ts\":1700000000000,\"answer_sum\":1,\"customer_id\":9}}");
        // The answer holds one nested comment created about 25 hours after the answer
        // (1700090000000 minus 1700000001000 is 89999000 ms). The reply row must show that time,
        // not the answer's or the question's.
        backend.answer("GET", "/bxr/wenba/questions/53/answers", "{\"isOk\":true,\"data\":["
                + "{\"id\":531,\"content\":\"Only above 50.\",\"real_name\":\"Wu\",\"create_time\":1700000001000,"
                + "\"comments\":[{\"id\":532,\"parent_id\":531,\"content\":\"Thanks.\",\"real_name\":\"Qin\",\"create_time\":1700090000000}]}]}");
        WenbaQuestionDetailActivity activity = open(53);
        // Scans for the first reply row; null until the nested comment has been turned into a row.
        WBFollowData reply = await(() -> {
            for (IViewData row : rows(activity)) {
                if (row instanceof WBFollowData) return (WBFollowData) row;
            }
            return null;
        });
        assertNotNull(reply);
        assertEquals(DateUtils.formatyyyymmddhhmm(1700090000000L), reply.getExtraInfo());
    }

    @Test
    public void followUpEditedWhileSendingIsNotSentTwice() throws Exception {
        backend.answer("GET", "/bxr/wenba/questions/54", "{\"isOk\":true,\"data\":{\"id\":54,"
                + "\"title\":\"Can I pay yearly?\",\"ts\":1700000000000,\"answer_sum\":1,\"customer_id\":9}}");
        backend.answer("GET", "/bxr/wenba/questions/54/answers", "{\"isOk\":true,\"data\":["
                + "{\"id\":541,\"content\":\"Yes, in the app.\",\"real_name\":\"Wu\",\"create_time\":1700000001000}]}");
        WenbaQuestionDetailActivity activity = open(54);
        RecyclerView list = activity.findViewById(R.id.lv_comments);
        // Searches the RecyclerView's current children, since the click must land on a bound item
        // view.
        View answer = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_answer);
                if (text != null && "Yes, in the app.".equals(text.getText().toString())) return text;
            }
            return null;
        });
        assertNotNull(answer);
        answer.performClick();
        // Tapping an answer opens a dialog; ShadowDialog hands back the newest one so its input
        // and send button can be driven.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        View send = dialog.findViewById(R.id.tv_send);
        input.setText("Monthly too?");
        // Send is enabled once the input holds text.
        assertTrue(send.isEnabled());
        send.performClick();
        input.setText("Monthly too? Thanks");
        // Editing after the tap must not re-enable send while the first send is pending, so one
        // tap sends one follow-up.
        assertFalse(send.isEnabled());
        // The wait returns the dialog only once it has closed, which marks the send as finished.
        assertNotNull(await(() -> dialog.isShowing() ? null : dialog));
    }
}
