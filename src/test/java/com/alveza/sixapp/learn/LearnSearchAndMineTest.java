/*
 * Checks that the learning search and my-learning screens show what a local stub server returns,
 * running under Robolectric. Each test first gives the stub canned JSON for a route with
 * backend.answer. It then builds the activity and polls with await until the screen's adapter
 * holds the expected number of rows. Rows are read through reflection on private adapter fields,
 * so the shown code does not need to expose them. The stub is started once for the class, and its
 * address is published before any screen is built.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.LearnSearchActivity;
import com.alveza.sixapp.learn.activity.MentionsMeActivity;
import com.alveza.sixapp.learn.activity.MyLearnActivity;
import com.alveza.sixapp.learn.activity.MyQuestionsActivity;
import com.alveza.sixapp.learn.adapter.MyLearnAdapter;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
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
 * Learning search (route learn/search): typing a keyword asks the server and the results show its
 * questions and articles. My learning: my questions (learn/questions/me) and the questions that
 * mention me (learn/mentions/me) list what the server gives; my learning (learn/me) shows a coach's
 * menus and its entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnSearchAndMineTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 leaves the choice of port to the stub; the real port is read back through port(),
        // so no fixed port is assumed.
        backend = Backend.start(0);
        // Published before any test builds an activity, so the screens' requests reach the stub
        // and its canned answers.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property after the stop means a later test class does not inherit the
        // address of a stub that is gone.
        System.clearProperty("sixapp.server");
    }

    /**
     * Returns a copy of the rows held by the adapter of the fragment in the given container, so
     * that a test can poll it repeatedly.
     */
    private static List<Object> items(FragmentActivity activity, int container) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
            // An empty list rather than null lets await keep polling before the fragment is
            // attached.
            if (fragment == null) return new ArrayList<>();
            // getDeclaredField looks only at the fragment's own class, so the field must be
            // declared there and named exactly "adapter".
            Field f = fragment.getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) f.get(fragment);
            // The copy keeps later adapter updates from changing a list under assertion; a missing
            // adapter or item list counts as no rows.
            return adapter == null || adapter.getItems() == null ? new ArrayList<>() : new ArrayList<>(adapter.getItems());
        } catch (ReflectiveOperationException e) {
            // The await condition is a BooleanSupplier, which cannot throw checked exceptions, so
            // a missing field becomes a failed assertion.
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchShowsTheServersQuestionsAndArticles() throws Exception {
        // The results mix kinds: the type 2 entry is expected back as a Question, and the type 3
        // entry as a LearnArticle.
        backend.answer("GET", "/bxr/search/learning", "{\"ret_code\":\"200\",\"data\":["
                + "{\"type\":2,\"id\":\"61\",\"title\":\"Is critical illness cover worth it?\",\"reward\":\"0\"},"
                + "{\"type\":3,\"id\":\"62\",\"title\":\"Critical illness cover explained\"}]}");
        LearnSearchActivity activity = Robolectric.buildActivity(LearnSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("critical illness");
        // No button is pressed; setting the text alone is expected to send the search, so the test
        // waits for both rows.
        await(() -> items(activity, R.id.rl_container).size() == 2);
        List<Object> results = items(activity, R.id.rl_container);
        // The search result's title is expected to land in the question's content field.
        assertEquals("Is critical illness cover worth it?", ((Question) results.get(0)).content);
        assertEquals("Critical illness cover explained", ((LearnArticle) results.get(1)).getTitle());
    }

    @Test
    public void myQuestionsAndMentionsListTheServersQuestions() throws Exception {
        // Both routes are answered before either screen is built; each screen must list only its
        // own route's questions.
        backend.answer("GET", "/bxr/community/question/me", "{\"ret_code\":\"200\",\"data\":{\"questions\":["
                + "{\"id\":\"71\",\"content\":\"How do I renew a lapsed policy?\"}]}}");
        backend.answer("GET", "/bxr/community/question/called", "{\"ret_code\":\"200\",\"data\":{\"questions\":["
                + "{\"id\":\"72\",\"content\":\"@you what is a waiting period?\"},"
                + "{\"id\":\"73\",\"content\":\"@you which rider fits a driver?\"}]}}");
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        await(() -> items(mine, R.id.fl_container).size() == 1);
        assertEquals("How do I renew a lapsed policy?", ((Question) items(mine, R.id.fl_container).get(0)).content);

        MentionsMeActivity mentions = Robolectric.buildActivity(MentionsMeActivity.class).setup().get();
        await(() -> items(mentions, R.id.fl_container).size() == 2);
        // anyMatch checks membership only, so the order of the two mentions is not asserted.
        assertTrue(items(mentions, R.id.fl_container).stream()
                .anyMatch(o -> "@you which rider fits a driver?".equals(((Question) o).content)));
    }

    @Test
    public void myLearningShowsTheCoachsMenusAndOpensMyQuestions() throws Exception {
        // With is_coach true, the screen is expected to add the coach's menus.
        backend.answer("GET", "/bxr/community/achievements", "{\"ret_code\":\"200\",\"data\":{\"is_coach\":true}}");
        MyLearnActivity activity = Robolectric.buildActivity(MyLearnActivity.class).setup().get();
        Field field = MyLearnActivity.class.getDeclaredField("menuAdapter");
        field.setAccessible(true);
        MyLearnAdapter adapter = (MyLearnAdapter) field.get(activity);
        String mentions = activity.getString(R.string.mentions_me);
        // The mentions entry appearing is taken as the sign that the menu list has been built from
        // the achievements answer.
        await(() -> menu(adapter, mentions) != null);
        // The entry's action is run directly with the activity; Robolectric records the screen it
        // starts instead of launching it.
        menu(adapter, activity.getString(R.string.my_question)).action.call(activity);
        assertEquals(MyQuestionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first Menu row whose title equals the given text, or null when there are no
     * items or no match.
     */
    private static MyLearnAdapter.Menu menu(MyLearnAdapter adapter, String title) {
        if (adapter.getItems() == null) return null;
        for (Object item : adapter.getItems()) {
            // The items can hold other row types, so each one is checked with instanceof before
            // its title is compared.
            if (item instanceof MyLearnAdapter.Menu && title.equals(((MyLearnAdapter.Menu) item).title)) {
                return (MyLearnAdapter.Menu) item;
            }
        }
        return null;
    }
}
