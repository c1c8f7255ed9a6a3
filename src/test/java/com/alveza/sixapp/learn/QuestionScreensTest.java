/*
 * Builds the questions home and question detail screens under Robolectric against a stub server
 * and reads what they hold. Fragments can sit inside other fragments, so collect walks every
 * fragment manager down the tree to find them. The tests then read private adapters or managers
 * through reflection and poll with await until the stub's data appears. Two more tests check that
 * a long press brings back the answer button and that the picture grid's item decoration follows
 * its type.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.QuestionDetailActivity;
import com.alveza.sixapp.learn.activity.QuestionHomeActivity;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.fragment.QuestionDetailFragment;
import com.alveza.sixapp.learn.fragment.QuestionListFragment;
import com.alveza.sixapp.learn.view.ImageGridView;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions home (route learn/questions) lists the server's questions; a question
 * (route learn/question) shows the question and its answers as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The stub's real port, read back from port(), goes into the property before any screen is
        // built.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared after the stop, so a later class does not inherit the address of a stopped stub.
        System.clearProperty("sixapp.server");
    }

    /**
     * Adds every fragment of the given type, at any depth, to found, walking each manager's
     * fragments in order.
     */
    private static void collect(FragmentManager manager, Class<?> type, List<Fragment> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) found.add(f);
            // Only added fragments are descended into, because asking an unattached fragment for
            // its child manager throws.
            if (f.isAdded()) collect(f.getChildFragmentManager(), type, found);
        }
    }

    /**
     * Gathers the content of every Question row across all question list fragments on the home
     * screen.
     */
    private static List<String> listedQuestions(QuestionHomeActivity activity) throws Exception {
        List<Fragment> lists = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), QuestionListFragment.class, lists);
        // The field is read from QuestionListFragment itself, so every list fragment found must be
        // of that class or extend it.
        Field field = QuestionListFragment.class.getDeclaredField("questionAdapter");
        field.setAccessible(true);
        List<String> contents = new ArrayList<>();
        for (Fragment f : lists) {
            LearnQuestionAdapter<?> adapter = (LearnQuestionAdapter<?>) field.get(f);
            // A list whose adapter or items are not ready yet is skipped rather than failing the
            // poll.
            if (adapter == null || adapter.getItems() == null) continue;
            for (Object item : adapter.getItems()) {
                if (item instanceof Question) contents.add(((Question) item).content);
            }
        }
        return contents;
    }

    @Test
    public void questionHomeListsTheServersQuestions() throws Exception {
        String list = "{\"ret_code\":\"200\",\"data\":{\"questions\":["
                + "{\"id\":\"81\",\"content\":\"Can I add my parents to my health plan?\"}]}}";
        // The same list answers all four routes the home screen may load, so the question shows
        // whichever list loads it.
        for (String path : new String[]{"flow", "essence", "expert", "category"}) {
            backend.answer("GET", "/bxr/community/question/" + path, list);
        }
        QuestionHomeActivity activity = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
        // listedQuestions throws checked exceptions, and a BooleanSupplier cannot, so the lambda
        // rethrows them as AssertionError.
        await(() -> {
            try {
                return listedQuestions(activity).contains("Can I add my parents to my health plan?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void questionDetailShowsTheQuestionAndItsAnswers() throws Exception {
        // can_answer 1 marks the question as open to answers.
        backend.answer("GET", "/bxr/community/question/88", "{\"ret_code\":\"200\",\"data\":{\"can_answer\":1,"
                + "\"question\":{\"id\":\"88\",\"content\":\"Which plan suits a family with two young children?\"}}}");
        backend.answer("GET", "/bxr/community/answer/all", "{\"ret_code\":\"200\",\"data\":{\"total\":1,\"answers\":["
                + "{\"id\":\"501\",\"content\":\"A term plan for each parent.\",\"user_name\":\"Li\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("id", "88");
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        List<Fragment> found = new ArrayList<>();
        // The detail fragment may be nested, so it is found through the recursive walk, and the
        // first match is used.
        collect(activity.getSupportFragmentManager(), QuestionDetailFragment.class, found);
        Field field = QuestionDetailFragment.class.getDeclaredField("manager");
        field.setAccessible(true);
        QuestionDetailManager manager = (QuestionDetailManager) field.get(found.get(0));
        // The question and its answers come from two separate requests, so both are awaited before
        // either is checked.
        await(() -> manager.getState().getQuestion() != null && !manager.getState().getAnswers().isEmpty());
        assertEquals("Which plan suits a family with two young children?", manager.getState().getQuestion().content);
        assertEquals("A term plan for each parent.", manager.getState().getAnswers().get(0).content);
    }

    @Test
    public void closingTheAnswerBoardByALongPressBringsBackTheAnswerButton() throws Exception {
        // The question's sso_id is given as it stands in the stub's answer.
        backend.answer("GET", "/bxr/community/question/89", "{\"ret_code\":\"200\",\"data\":{\"can_answer\":1,"
                + "\"question\":{\"id\":\"89\",\"sso_id\":987654,\"content\":\"Is a medical plan enough on its own?\"}}}");
        backend.answer("GET", "/bxr/community/answer/all", "{\"ret_code\":\"200\",\"data\":{\"total\":1,\"answers\":["
                + "{\"id\":\"502\",\"content\":\"Add a critical illness plan.\",\"user_name\":\"Li\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("id", "89");
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        List<Fragment> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), QuestionDetailFragment.class, found);
        QuestionDetailFragment fragment = (QuestionDetailFragment) found.get(0);
        Field field = QuestionDetailFragment.class.getDeclaredField("manager");
        field.setAccessible(true);
        QuestionDetailManager manager = (QuestionDetailManager) field.get(fragment);
        await(() -> manager.getState().getQuestion() != null);
        View answerButton = fragment.getView().findViewById(R.id.btn_do_answer);
        // Opening the answer board hides the button that opened it.
        answerButton.performClick();
        assertEquals(View.GONE, answerButton.getVisibility());
        // a long press on a row closes the board, and the button is there to open it again
        fragment.onItemLongClick(null, 0);
        // After the long press closes the board, the same button is expected to be visible again.
        assertEquals(View.VISIBLE, answerButton.getVisibility());
    }

    @Test
    public void answerPicturesSetAsAListTwiceKeepOneSpacing() {
        ImageGridView pictures = new ImageGridView(RuntimeEnvironment.getApplication());
        pictures.setType(ImageGridView.TYPE_LIST);
        // Setting the list type a second time must not add a second item decoration.
        pictures.setType(ImageGridView.TYPE_LIST);
        assertEquals(1, pictures.getItemDecorationCount());
        // Switching to the grid type removes the list's decoration, leaving none.
        pictures.setType(ImageGridView.TYPE_GRID);
        assertEquals(0, pictures.getItemDecorationCount());
    }
}
