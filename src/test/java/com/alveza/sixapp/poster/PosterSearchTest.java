/*
 * Checks the poster search screen against a local stub backend. The test posts three templates to
 * the stub over HTTP and opens the search activity. It then types "Autumn", advances the main
 * looper past the typing pause and polls until the screen's adapter holds results. It asserts the
 * two matching posters in publish order and counts the poster image views actually visible. The
 * backend is shared by the class: it starts once before the test and stops once after it, and the
 * server property is cleared with it.
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.activity.PosterSearchActivity;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.PosterSearchFragment;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Poster search: a keyword typed on the poster search screen is searched after the typing pause,
 * and the result list shows the published posters whose names hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterSearchTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 is passed to Backend.start, and the port actually used is read back through
        // port() wherever a URL is built.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // The property is cleared so later test classes in the same JVM do not keep pointing at a
        // stopped backend.
        System.clearProperty("sixapp.server");
    }

    /**
     * Reads the fragment's private adapter field by reflection, because the test has no other way
     * to reach the list it shows. Objects in the item list that are not PosterInfo are skipped, so
     * only posters are counted.
     */
    private static List<PosterInfo> shown(PosterSearchActivity activity) throws Exception {
        PosterSearchFragment fragment = (PosterSearchFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        Field adapter = PosterSearchFragment.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        PosterAdapter a = (PosterAdapter) adapter.get(fragment);
        List<PosterInfo> posters = new ArrayList<>();
        for (Object item : a.getItems()) {
            if (item instanceof PosterInfo) posters.add((PosterInfo) item);
        }
        return posters;
    }

    /** Publishes an item on the server, as its editors would. */
    private static void publish(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The response body is read in full so the POST has finished before the test goes on. An
        // error status makes getInputStream throw, which fails the test at the publish step.
        c.getInputStream().readAllBytes();
    }

    /** How many views with this id are laid out where the screen shows them. */
    private static int onScreen(View view, int id) {
        // A view counts only if its id matches, it is shown, and getGlobalVisibleRect reports a
        // visible area. The method then recurses into every child, so two visible iv_poster views
        // anywhere under the decor view give 2.
        int count = view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += onScreen(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void typedKeywordListsThePublishedPostersThatHoldIt() throws Exception {
        // Of the three templates, only "Autumn health" and "Autumn family" contain the keyword.
        // "Spring greeting" is the one the search must leave out.
        publish("/bxr/apps/posters/templates", "{\"name\":\"Autumn health\",\"thumbnail_url\":\"http://127.0.0.1/c.png\"}");
        publish("/bxr/apps/posters/templates", "{\"name\":\"Spring greeting\",\"thumbnail_url\":\"http://127.0.0.1/a.png\"}");
        publish("/bxr/apps/posters/templates", "{\"name\":\"Autumn family\",\"thumbnail_url\":\"http://127.0.0.1/d.png\"}");
        PosterSearchActivity activity = Robolectric.buildActivity(PosterSearchActivity.class).setup().get();
        // Idling first runs the work the activity posted during setup, before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_search)).setText("Autumn");
        // Advances the main looper clock by 1100 ms so the search that waits for the typing pause
        // becomes due and runs.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The reply arrives from a real HTTP call, so the loop idles and sleeps up to 200 times at
        // 50 ms each, about 10 seconds. It stops as soon as the adapter holds a poster.
        for (int i = 0; i < 200 && shown(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<PosterInfo> posters = shown(activity);
        assertEquals(2, posters.size());
        // The two matches come back in the order they were published, with "Spring greeting"
        // between them removed.
        assertEquals("Autumn health", posters.get(0).name);
        assertEquals("Autumn family", posters.get(1).name);
        // One more simulated second lets layout finish before visible poster views are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, onScreen(activity.getWindow().getDecorView(), R.id.iv_poster));
    }
}
