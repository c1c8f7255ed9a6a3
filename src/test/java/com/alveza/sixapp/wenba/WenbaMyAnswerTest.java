/*
 * Robolectric end-to-end test against a local stub backend. It registers an agent through
 * UserStore and waits for the registration event, publishes two questions and another user's
 * answer over raw HTTP, posts two answers as the agent through WenbaStore, then opens the
 * my-answers screen. It reads the fragment's adapter by reflection to check that only the agent's
 * two answers show, newest first. It then finds the question text in the view tree and clicks it,
 * checking that the detail screen is started with that question's id.
 */
package com.alveza.sixapp.wenba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.wenba.activity.WenbaMyAnswerActivity;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.WBMyAnswerData;
import com.alveza.sixapp.wenba.fragment.WenbaMyAnswerFragment;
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

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The "my answers" job: the screen lists the answers the signed-in agent gave to the server's
 * questions, each with its question and the agent's name, and a tap on an answer's question opens
 * that question.
 */
@RunWith(RobolectricTestRunner.class)
public class WenbaMyAnswerTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the stub pick a free port; port() reads it back for both the app's address
        // and the test's own requests.
        backend = Backend.start(0);
        // The property is set before any store or screen is built, so the app's requests reach
        // this stub.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps the address from leaking into later test classes in the same
        // JVM.
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), draining the main looper each round
     * so callbacks posted by network replies run. It returns the first non-null value, or the last
     * read, possibly null, once the tries run out, leaving the assertion to fail.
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
     * Reads the private adapter of the fragment in the content container and copies out only the
     * answer rows. It returns null rather than an empty list while nothing is shown, so await
     * keeps polling; a missing field becomes an AssertionError.
     */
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

    /**
     * Depth-first search for the first TextView whose text contains the string; a longer label
     * holding it also matches, and null means none.
     */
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

    /**
     * EventBus subscriber that keeps the last registration event so await can poll for it from the
     * test thread.
     */
    public static class Registered {
        FinishRegisterEvent event;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            this.event = event;
        }
    }

    /** Puts an item on the server, as its editors or another user would, giving back the reply. */
    private static JsonObject publish(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and waits for the reply; an error status
        // makes HttpURLConnection throw IOException here.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    @Test
    public void myAnswersAreTheAgentsAnswersAndOpenTheirQuestion() throws Exception {
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        // Creating the user fires the registration event whose profile later signs the agent in.
        ServiceManager.fetchService(UserStore.class).create("13800000031", "Zhou Min", null, null, null, null, null, "1");
        assertNotNull(await(() -> registered.event));
        EventBus.getDefault().unregister(registered);
        // Feeding the profile to AccountManager makes this agent the signed-in one whose answers
        // the screen asks for.
        AccountManager.getInstance().updateFromProfiles(registered.event.data.getProfile());

        long dental = publish("/bxr/wenba/questions", "{\"title\":\"Does my plan cover dental care?\",\"customer_id\":9}").get("id").getAsLong();
        long waiting = publish("/bxr/wenba/questions", "{\"title\":\"How long is the waiting period?\",\"customer_id\":9}").get("id").getAsLong();
        // someone else's answer
        publish("/bxr/wenba/questions/" + dental + "/answers", "{\"content\":\"Ask your insurer.\"}");
        // the agent answers both, as the question screen sends them
        WenbaStore store = ServiceManager.fetchService(WenbaStore.class);
        // isOk confirms the server accepted each answer before the screen is opened.
        assertTrue(store.postFollow(dental, 0, "Only with the rider.", 9).isOk);
        assertTrue(store.postFollow(waiting, 0, "Usually 90 days.", 9).isOk);

        WenbaMyAnswerActivity activity = Robolectric.buildActivity(WenbaMyAnswerActivity.class).setup().get();
        // The size check of 2 shows the other user's answer to the same question is left out of
        // the list.
        List<WBMyAnswerData> answers = await(() -> shown(activity));
        assertNotNull(answers);
        assertEquals(2, answers.size());
        // newest first, each with its question and the agent's name
        assertEquals("Usually 90 days.", answers.get(0).getContent());
        assertEquals("How long is the waiting period?", answers.get(0).getQuestionTitle());
        assertEquals("Only with the rider.", answers.get(1).getContent());
        assertEquals("Zhou Min", answers.get(1).getRealName());

        // The title is searched in the rendered views rather than the data, so the click lands on
        // what the user sees.
        View question = await(() -> withText(activity.getWindow().getDecorView(), "How long is the waiting period?"));
        assertNotNull(question);
        question.performClick();
        // Robolectric records started intents instead of launching them; the next one must target
        // the detail screen and carry the question id as a string extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WenbaQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(waiting), next.getStringExtra("id"));
    }
}
