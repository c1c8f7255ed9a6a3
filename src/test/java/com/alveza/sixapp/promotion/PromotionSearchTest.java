/*
 * Checks promotion search end to end against a stub server. Pieces are first published to the stub
 * over HTTP by POST. A keyword is then typed and submitted through the editor action. Reflection
 * reads the search fragment's private adapter until it holds rows. A last check walks the view
 * tree to prove that at least one content row is laid out on screen.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.activity.PromotionSearchActivity;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.fragment.PromotionSearchFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The promotion search job: a keyword typed and submitted in the search box asks the server's
 * material search, and the result list shows the published promotion pieces that hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSearchTest {
    /**
     * One stub per class; published pieces stay on it for the rest of the class.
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
     * Reads the fragment's private adapter by reflection and gives null while it is missing or
     * empty. Reflection errors are rethrown as AssertionError so that they fail the test.
     */
    private static List<Promotion> shown(PromotionSearchActivity activity) {
        try {
            Field adapter = PromotionSearchFragment.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            PromotionAdapter a = (PromotionAdapter) adapter.get(f);
            return a != null && a.getData() != null && !a.getData().isEmpty() ? a.getData() : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Publishes a promotion piece on the server (its list of pieces of a type), as its editors would. */
    private static void publish(String type, String data) throws Exception {
        // POSTs to the list path of the given type, such as image or video, on the stub.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/bxr/app/daily_show/" + type + "/list").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body wraps the piece under "data" next to a publisher object.
        c.getOutputStream().write(("{\"data\":" + data + ",\"publisher\":{\"id\":\"5\",\"name\":\"Agents' school\"}}").getBytes(StandardCharsets.UTF_8));
        // Reading the response makes the request actually complete before the test goes on.
        c.getInputStream().readAllBytes();
    }

    /** How many views with this id are laid out where the screen shows them. */
    private static int onScreen(View view, int id) {
        // Counts a view only if it has the id, it and its ancestors are visible, and some part of
        // it falls within the window. Children are then counted recursively and summed.
        int count = view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += onScreen(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void submittedKeywordListsThePublishedPiecesThatHoldIt() throws Exception {
        // Three pieces are published, of which 81 (image) and 82 (video) contain "pension" and 83
        // does not. So two results are expected, with 81 first.
        publish("image", "{\"id\":\"81\",\"content\":\"Retire early with a pension plan\",\"type\":1}");
        publish("image", "{\"id\":\"83\",\"content\":\"Choosing critical illness cover\",\"type\":1}");
        publish("video", "{\"id\":\"82\",\"content\":\"When a pension pays out\",\"type\":1}");
        PromotionSearchActivity activity = Robolectric.buildActivity(PromotionSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("pension");
        // Sends the keyboard search action, which is the submit step this screen waits for;
        // setText alone is not relied on.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<Promotion> results = await(() -> shown(activity));
        assertNotNull(results);
        assertEquals(2, results.size());
        assertEquals("Retire early with a pension plan", results.get(0).getData().getContent());
        assertEquals("When a pension pays out", results.get(1).getData().getContent());
        // Runs main-looper work scheduled up to one second ahead, so delayed layout posts finish
        // before the on-screen check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the list shows them (the first row fills the screen, the next follows below it)
        assertTrue(onScreen(activity.getWindow().getDecorView(), R.id.tv_content) > 0);
    }
}
