/*
 * Opens the promotion article screen against a stub server and checks its list fragment. The stub
 * answers the article list endpoint with two promotions. The test then polls the main looper until
 * the fragment in fl_container reports items, and compares their contents in order.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.activity.PromotionArticleActivity;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The promotion job: the promotion article screen asks the server for the "article" list and its
 * list holds the promotions the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionArticleListTest {
    /**
     * One stub server per class; its address goes into the sixapp.server property before any test
     * runs.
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

    @Test
    public void articleScreenListsTheServersPromotions() throws Exception {
        // Each element wraps its fields in an inner "data" object, which is read back below
        // through getData().getContent().
        backend.answer("GET", "/bxr/app/daily_show/article/list", "{\"isOk\":true,\"data\":["
                + "{\"data\":{\"id\":\"41\",\"content\":\"Why cover your family\",\"type\":1}},"
                + "{\"data\":{\"id\":\"42\",\"content\":\"A plan for retirement\",\"type\":1}}]}");
        PromotionArticleActivity activity = Robolectric.buildActivity(PromotionArticleActivity.class).setup().get();
        // Lets the activity's fragment transaction commit, so that findFragmentById can find the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        PromotionListFragment list = (PromotionListFragment) f;
        // getItems() may be null or empty until the reply is parsed. The loop runs posted work and
        // sleeps 50 ms per pass, for up to 200 passes.
        for (int i = 0; i < 200 && (list.getItems() == null || list.getItems().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<Promotion> items = list.getItems();
        assertEquals(2, items.size());
        assertEquals("Why cover your family", items.get(0).getData().getContent());
        assertEquals("A plan for retirement", items.get(1).getData().getContent());
    }
}
