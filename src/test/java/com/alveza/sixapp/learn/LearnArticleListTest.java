/*
 * Checks that the learn-article screen lists the articles from a fixed server reply, in the
 * reply's order. Unlike the other learn tests, it polls by hand: it idles Robolectric's main
 * looper so posted results run, then sleeps to let background work progress.
 */
package com.alveza.sixapp.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.LearnArticleActivity;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.fragment.LearnArticleListFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The learning job: the learn-article screen asks the server for its first page and its list
 * shows the articles the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnArticleListTest {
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
    public void articleScreenListsTheServersArticles() throws Exception {
        // This reply uses isOk and list, where the other learn endpoints use ret_code and data.
        backend.answer("GET", "/bxr/app/learning_articles", "{\"isOk\":true,\"list\":["
                + "{\"id\":\"7\",\"title\":\"How to read a policy\",\"read_num\":12},"
                + "{\"id\":\"8\",\"title\":\"Five questions before you buy\",\"read_num\":3}]}");
        LearnArticleActivity activity = Robolectric.buildActivity(LearnArticleActivity.class).setup().get();
        LearnArticleListFragment list = (LearnArticleListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The loop runs at most 200 rounds of 50 ms, about 10 seconds, and stops as soon as the
        // list has items. A timeout then shows up as a size mismatch in the assertion below.
        for (int i = 0; i < 200 && list.getItems().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List items = list.getItems();
        assertEquals(2, items.size());
        assertEquals("How to read a policy", ((LearnArticle) items.get(0)).getTitle());
        assertEquals("Five questions before you buy", ((LearnArticle) items.get(1)).getTitle());
    }
}
