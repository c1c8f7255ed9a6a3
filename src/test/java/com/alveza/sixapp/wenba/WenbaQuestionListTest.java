/*
 * Robolectric test that scripts the stub backend's question-list reply and opens the community
 * screen. It polls until a tab fragment's adapter, read by reflection, holds questions, then
 * checks the two titles in server order. Scanning every WenbaTabFragment finds the loaded tab
 * without knowing its position.
 */
package com.alveza.sixapp.wenba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.wenba.activity.WenbaCommunityActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.fragment.WenbaTabFragment;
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

/**
 * The Q&A job: the community screen's "latest" tab asks the server for the newest questions and
 * its list holds the questions the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class WenbaQuestionListTest {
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
     * Reflection errors are thrown straight out. Fragments whose adapter or data is not yet set
     * are skipped, and the result is an empty list, never null, while no tab has loaded.
     */
    private static List<WenbaQuestion> shown(WenbaCommunityActivity activity) throws Exception {
        Field adapter = WenbaTabFragment.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        List<WenbaQuestion> questions = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof WenbaTabFragment)) continue;
            WenbaAdapter<?> a = (WenbaAdapter<?>) adapter.get(f);
            if (a == null || a.getDataList() == null) continue;
            for (Object item : a.getDataList()) {
                if (item instanceof WenbaQuestion) questions.add((WenbaQuestion) item);
            }
            // Stopping at the first filled tab keeps questions from two tabs from being merged
            // into one list.
            if (!questions.isEmpty()) break;
        }
        return questions;
    }

    @Test
    public void communityScreenListsTheServersQuestions() throws Exception {
        backend.answer("GET", "/bxr/wenba/questions", "{\"isOk\":true,\"data\":["
                + "{\"id\":51,\"title\":\"Does my plan cover dental care?\",\"ts\":1700000000000,\"answer_sum\":2},"
                + "{\"id\":52,\"title\":\"How long is the waiting period?\",\"ts\":1700000100000,\"answer_sum\":0}]}");
        WenbaCommunityActivity activity = Robolectric.buildActivity(WenbaCommunityActivity.class).setup().get();
        // Up to 200 rounds of 50 ms, each draining the main looper so the reply's callbacks run;
        // if time runs out, the size check fails instead.
        for (int i = 0; i < 200 && shown(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<WenbaQuestion> questions = shown(activity);
        assertEquals(2, questions.size());
        assertEquals("Does my plan cover dental care?", questions.get(0).getTitle());
        assertEquals("How long is the waiting period?", questions.get(1).getTitle());
    }
}
