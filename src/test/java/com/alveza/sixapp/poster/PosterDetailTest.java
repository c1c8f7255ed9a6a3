/*
 * Exercises the poster detail screen against a stub backend. Each test enters through the
 * post/view route as a list item would, then builds PosterDetailActivity from the intent that the
 * route started. The private fields mPosterFragment, posterLoadMore and posterBitmap are read by
 * reflection, so renaming them breaks these tests. The first test checks that the chosen poster is
 * filled from the server's template and shown last of two. The other two run with native graphics,
 * serve a real PNG through backend.load, and check that the PNG is drawn and can be shared, or
 * saved to the album.
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.poster.activity.PosterDetailActivity;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * Poster detail: the post/view link with a list of poster ids opens the detail screen at the
 * chosen poster, which asks the server for that poster's template and shows its place in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterDetailTest {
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
     * Reads a field declared on type itself, not one it inherits, bypassing access checks; a wrong
     * name throws NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The screen's poster fragment, once it has drawn the poster's picture. */
    private static SharePosterFragment drawnPoster(PosterDetailActivity activity) throws Exception {
        // The reflection exceptions are wrapped so they can leave the BooleanSupplier; the poster
        // counts as drawn once the fragment's posterBitmap is set.
        await(() -> {
            try {
                Object fragment = field(activity, PosterDetailActivity.class, "mPosterFragment");
                return fragment != null && field(fragment, SharePosterFragment.class, "posterBitmap") != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (SharePosterFragment) field(activity, PosterDetailActivity.class, "mPosterFragment");
    }

    /**
     * Polls up to 200 rounds of a main-looper idle and a 50 ms sleep, about 10 seconds, then
     * asserts.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void detailLinkOpensTheChosenPosterWithTheServersTemplate() throws Exception {
        // Template 32 is the second of the two ids, the one the route opens at, so only its
        // template is served.
        backend.answer("GET", "/bxr/apps/posters/templates/32", "{\"isOk\":true,\"ret_code\":\"200\",\"data\":"
                + "{\"id\":32,\"name\":\"Health check day\",\"summary\":\"Book your yearly check\","
                + "\"image_url\":\"http://127.0.0.1/b-full.png\",\"category_code\":5}}");
        // as a poster list item does: the post/view route with the list's ids, opened at the second
        Router.forUrl(RuntimeEnvironment.getApplication(), RouterConstants.buildUri("post/view"))
                .withString("ids", "31,32,")
                .withString("thumbnailurl", "http://127.0.0.1/a.png,http://127.0.0.1/b.png,")
                .withString("start", "1")
                .withString("type", "1")
                .navigate();
        // The route only records a started intent; the activity is built from that intent by hand
        // next.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PosterDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Building from the routed intent hands the screen the ids, thumbnails, start index and
        // type that the route set.
        PosterDetailActivity activity = Robolectric.buildActivity(PosterDetailActivity.class, opened).setup().get();
        await(() -> {
            try {
                return field(activity, PosterDetailActivity.class, "mPosterFragment") != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        SharePosterFragment fragment = (SharePosterFragment) field(activity, PosterDetailActivity.class, "mPosterFragment");
        IPosterLoadMore posters = (IPosterLoadMore) field(fragment, SharePosterFragment.class, "posterLoadMore");
        // The summary exists only in the served template, not in the route's extras, so a match
        // shows that poster 1's fetch has finished.
        await(() -> "Book your yearly check".equals(posters.getPoster(1).summary));

        PosterInfo shown = posters.getPoster(1);
        assertEquals(32, shown.id);
        assertEquals(5, shown.categoryCode);
        // Poster 0 keeps the id from the route's list although only poster 32 was fetched.
        assertEquals(31, posters.getPoster(0).id);
        // Start index 1 of two posters shows as 2/2, a one-based position over the list's length.
        assertEquals("2/2", ((TextView) fragment.getView().findViewById(R.id.tv_position)).getText().toString());
        // the last poster: the pager ends there and the footer that leads on to more posters shows
        assertEquals(2, fragment.getViewPager().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_footer).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPublishedPosterIsDrawnFromItsServedPictureAndCanBeShared() throws Exception {
        // A 60x90 picture filled red and served as base64-encoded PNG lets the test recognise it
        // in the drawn bitmap.
        Bitmap picture = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // load serves the PNG at /files/p41.png and lists template 41 under the templates path,
        // with image_url pointing at that file.
        backend.load("{\"/files/p41.png\": \"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\","
                + "\"/bxr/apps/posters/templates\": [{\"id\": 41, \"name\": \"Morning\", \"image_url\": \"{server}/files/p41.png\"}]}");
        // The single id ends with a comma like the first test's list, and start 0 opens that only
        // poster.
        Router.forUrl(RuntimeEnvironment.getApplication(), RouterConstants.buildUri("post/view"))
                .withString("ids", "41,").withString("start", "0").withString("type", "1").navigate();
        PosterDetailActivity activity = Robolectric.buildActivity(PosterDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        SharePosterFragment fragment = drawnPoster(activity);
        Bitmap drawn = (Bitmap) field(fragment, SharePosterFragment.class, "posterBitmap");
        // the server's picture, drawn as the poster, and the share buttons that wait for it enabled
        assertEquals(60, drawn.getWidth());
        assertEquals(Color.RED, drawn.getPixel(30, 45));
        assertTrue(fragment.getView().findViewById(R.id.ll_share_wx).isEnabled());
        assertTrue(fragment.getView().findViewById(R.id.iv_download).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBirthdayPosterWithNoDetailIsSavedToTheAlbum() throws Exception {
        // Storage permissions are granted up front so the save is not held back by a missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.load("{\"/files/p42.png\": \"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\","
                + "\"/bxr/apps/posters/templates\": [{\"id\": 42, \"name\": \"Birthday\", \"template_type\": 4,"
                + " \"image_url\": \"{server}/files/p42.png\"}]}");
        // templates_type 4 matches the template_type served for poster 42.
        Router.forUrl(RuntimeEnvironment.getApplication(), RouterConstants.buildUri("post/view"))
                .withString("ids", "42,").withString("templates_type", "4,").withString("start", "0")
                .withString("type", "1").navigate();
        PosterDetailActivity activity = Robolectric.buildActivity(PosterDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        SharePosterFragment fragment = drawnPoster(activity);
        File album = new File(Cache.getPosterImageFileDirectory());
        // Counts the album's files before the click so that one new file shows the save happened;
        // File.list returns null when the directory does not exist, which would throw here.
        int before = album.list().length;
        // 下载, then the sign-in tips' left button, which goes on without signing in
        fragment.getView().findViewById(R.id.ll_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // Idling after the button lets the work it posted run before the files are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, album.list().length);
    }
}
