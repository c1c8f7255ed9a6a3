package com.alveza.sixapp.wenba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.wenba.activity.WenbaMyAnswerActivity;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.WBMyAnswerData;
import com.alveza.sixapp.wenba.fragment.WenbaMyAnswerFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The "my answers" job: the screen lists the agent's answers the server gives, each with the
 * agent's name, and a tap on an answer's question opens that question.
 */
@RunWith(RobolectricTestRunner.class)
public class WenbaMyAnswerTest {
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

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        return value.get();
    }

    private static List<WBMyAnswerData> shown(WenbaMyAnswerActivity activity) {
        try {
            Field adapter = WenbaMyAnswerFragment.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            WenbaAdapter<?> a = f == null ? null : (WenbaAdapter<?>) adapter.get(f);
            List<WBMyAnswerData> answers = new ArrayList<>();
            if (a != null && a.getDataList() != null) {
                for (Object row : a.getDataList()) if (row instanceof WBMyAnswerData) answers.add((WBMyAnswerData) row);
            }
            return answers.isEmpty() ? null : answers;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myAnswersAreListedAndOpenTheirQuestion() throws Exception {
        backend.answer("GET", "/bxr/wenba/my_answers", "{\"isOk\":true,\"data\":{\"real_name\":\"Zhou Min\",\"answers\":["
                + "{\"question_id\":51,\"question_title\":\"Does my plan cover dental care?\",\"content\":\"Only with the rider.\",\"create_time\":1700000001000},"
                + "{\"question_id\":52,\"question_title\":\"How long is the waiting period?\",\"content\":\"Usually 90 days.\",\"create_time\":1700000002000}]}}");
        WenbaMyAnswerActivity activity = Robolectric.buildActivity(WenbaMyAnswerActivity.class).setup().get();
        List<WBMyAnswerData> answers = await(() -> shown(activity));
        assertNotNull(answers);
        assertEquals(2, answers.size());
        assertEquals("Only with the rider.", answers.get(0).getContent());
        assertEquals("Zhou Min", answers.get(0).getRealName());
        assertEquals("How long is the waiting period?", answers.get(1).getQuestionTitle());

        View question = await(() -> withText(activity.getWindow().getDecorView(), "Does my plan cover dental care?"));
        assertNotNull(question);
        question.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WenbaQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("51", next.getStringExtra("id"));
    }
}
