/*
 * Drives the question-and-answer flows against a local stub server and checks both the screens'
 * state and the bodies the stub received. A test signs an agent up first and then runs its steps
 * in order. It asks a question, answers one through QuestionDetailManager, then picks nice answers
 * and confirms the reward split. Splitting is repeated under a German locale, and replying to an
 * answer is checked through AnswerManager's reported actions. Adapters and managers are reached
 * directly or through reflection, and each asynchronous step is awaited before its result is read.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.MakeQuestionActivity;
import com.alveza.sixapp.learn.activity.SetNiceAnswerActivity;
import com.alveza.sixapp.learn.adapter.LearnNiceAnswerAdapter;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.fragment.SetNiceAnswerFragment;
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
import java.util.Locale;

/**
 * The questions-and-answers jobs: asking a question from the ask screen (route learn/ask) sends it
 * to the server; answering a question as the question page does sends the answer and puts the
 * server's copy at the top of the answers; setting nice answers (route learn/questions/setNiceAnswer)
 * splits the reward among the chosen answers and sends the split; replying to an answer (the answer
 * page) sends the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Published before the first screen is built, so the requests each test makes reach the
        // stub.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared after the stop, so later test classes cannot pick up the address of a stopped
        // stub.
        System.clearProperty("sixapp.server");
    }

    @Test
    public void askAnswerAndSetNiceAnswers() throws Exception {
        // Sign-up asserts that the account is logged in, which the asking and answering steps rely
        // on.
        LearnTestSupport.signUp("13800000112", "Wang Fang");
        Application app = RuntimeEnvironment.getApplication();

        // ask
        String question = "Which plan suits a family with two young children?";
        // TYPE_NORMAL is passed as the "type" extra, selecting the plain way of asking a question.
        Intent ask = new Intent(app, MakeQuestionActivity.class).putExtra("type", MakeQuestionActivity.TYPE_NORMAL);
        MakeQuestionActivity askScreen = Robolectric.buildActivity(MakeQuestionActivity.class, ask).setup().get();
        ((EditText) askScreen.findViewById(R.id.et_question_content)).setText(question);
        // btn_right sends the question; the screen finishing is taken as the sign that sending is
        // done.
        askScreen.findViewById(R.id.btn_right).performClick();
        await(askScreen::isFinishing);
        // The stub records what reached each path; the question's text must be among it.
        assertTrue(backend.items("/bxr/community/question").contains(question));

        // answer
        String answer = "A term life plan for each parent and a medical plan for the children.";
        // The manager is built for question 88 without a screen, as the question page would build
        // it.
        QuestionDetailManager manager = new QuestionDetailManager(new QuestionDetailManager.State("88"));
        manager.submitAnswer(answer, QuestionDetailManager.getDefaultType(), QuestionDetailManager.getDefaultHeight());
        await(() -> !manager.getState().getAnswers().isEmpty());
        // The server's copy of the answer is expected at index 0, the top of the list.
        assertEquals(answer, manager.getState().getAnswers().get(0).content);
        assertTrue(backend.items("/bxr/community/answer").contains(answer));

        // set nice answers: two of the answers share the reward of 10
        backend.answer("GET", "/bxr/community/answer/all", "{\"ret_code\":\"200\",\"data\":{\"total\":3,\"answers\":["
                + "{\"id\":\"501\",\"content\":\"First\",\"sso_id\":11,\"user_name\":\"Li\",\"created_at\":100},"
                + "{\"id\":\"502\",\"content\":\"Second\",\"sso_id\":12,\"user_name\":\"Zhao\",\"created_at\":200},"
                + "{\"id\":\"503\",\"content\":\"Third\",\"sso_id\":13,\"user_name\":\"Sun\",\"created_at\":300}]}}");
        // The award is passed as a double, 10.0, and it is the amount that gets split among the
        // chosen answers.
        Intent nice = new Intent(app, SetNiceAnswerActivity.class).putExtra("question_id", "88").putExtra("award", 10.0);
        SetNiceAnswerActivity niceScreen = Robolectric.buildActivity(SetNiceAnswerActivity.class, nice).setup().get();
        SetNiceAnswerFragment fragment = (SetNiceAnswerFragment)
                niceScreen.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Field field = SetNiceAnswerFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        // The adapter is private to the fragment, so it is read through reflection to drive clicks
        // and read the split.
        LearnNiceAnswerAdapter adapter = (LearnNiceAnswerAdapter) field.get(fragment);
        // Waits until the three answers from the stub are loaded before any of them is picked.
        await(() -> adapter.getItems() != null && adapter.getItems().size() == 3);
        // Clicking rows 0 and 2 picks answers 501 and 503 and leaves 502 out.
        adapter.itemClickListener.onItemClick(null, 0);
        adapter.itemClickListener.onItemClick(null, 2);
        // The first press switches to the split view, where only the chosen answers remain.
        fragment.getView().findViewById(R.id.tv_right).performClick();
        List<?> split = adapter.getItems();
        assertEquals(2, split.size());
        // 10 shared between 2 chosen answers gives 5.0 each; the 0.001 margin allows for
        // floating-point error.
        assertEquals(5.0, ((LearnAnswer) split.get(0)).reward, 0.001);
        // The second press sends the split, and the screen finishing marks that the request has
        // been made.
        fragment.getView().findViewById(R.id.tv_right).performClick();
        await(niceScreen::isFinishing);
        String sent = backend.items("/bxr/community/question/88/allocate");
        // The body must name both chosen ids and not the one left out; the body itself is the
        // failure message.
        assertTrue(sent, sent.contains("501") && sent.contains("503") && !sent.contains("502"));
    }

    @Test
    public void theRewardIsSplitOnAPhoneWithACommaDecimalSeparator() throws Exception {
        LearnTestSupport.signUp("13800000114", "Zhou Min");
        backend.answer("GET", "/bxr/community/answer/all", "{\"ret_code\":\"200\",\"data\":{\"total\":2,\"answers\":["
                + "{\"id\":\"601\",\"content\":\"First\",\"sso_id\":21,\"user_name\":\"Li\",\"created_at\":100},"
                + "{\"id\":\"602\",\"content\":\"Second\",\"sso_id\":22,\"user_name\":\"Zhao\",\"created_at\":200}]}}");
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, as in "5,0", so the split must still
        // give 5.0 under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent nice = new Intent(RuntimeEnvironment.getApplication(), SetNiceAnswerActivity.class)
                    .putExtra("question_id", "89").putExtra("award", 10.0);
            SetNiceAnswerActivity niceScreen = Robolectric.buildActivity(SetNiceAnswerActivity.class, nice).setup().get();
            SetNiceAnswerFragment fragment = (SetNiceAnswerFragment)
                    niceScreen.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            Field field = SetNiceAnswerFragment.class.getDeclaredField("adapter");
            field.setAccessible(true);
            LearnNiceAnswerAdapter adapter = (LearnNiceAnswerAdapter) field.get(fragment);
            // Waits for the two answers the stub lists for this question before either is picked.
            await(() -> adapter.getItems() != null && adapter.getItems().size() == 2);
            adapter.itemClickListener.onItemClick(null, 0);
            adapter.itemClickListener.onItemClick(null, 1);
            fragment.getView().findViewById(R.id.tv_right).performClick();
            // Both answers are chosen, so 10 / 2 = 5.0 is expected for the first.
            assertEquals(5.0, ((LearnAnswer) adapter.getItems().get(0)).reward, 0.001);
        } finally {
            // The default locale is shared by the whole JVM, so it is put back even if an
            // assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void replyingToAnAnswerIsSentAndReportedSent() throws Exception {
        backend.answer("GET", "/bxr/community/answer/501", "{\"ret_code\":\"200\",\"data\":{\"id\":\"501\","
                + "\"content\":\"A term plan for each parent.\",\"sso_id\":11,\"user_name\":\"Li\"}}");
        // the answer page loads the answer by its id, then replies to it
        AnswerManager manager = new AnswerManager(new AnswerManager.State("501"), RuntimeEnvironment.getApplication());
        // The answer must be loaded before replying; the default type and height match what the
        // question page uses.
        manager.loadAnswer(QuestionDetailManager.getDefaultType(), QuestionDetailManager.getDefaultHeight());
        await(() -> manager.getState().getAnswer2() != null);
        List<Integer> actions = new ArrayList<>();
        // The observer is added after loading, so only actions caused by the reply are recorded,
        // by their type numbers.
        manager.addObserver((state, action) -> actions.add(((ViewModel.Action<?>) action).getType()));
        String reply = "Thanks, that settles it for us.";
        manager.reply(reply);
        // The success toast action is taken as the report that the reply was sent.
        await(() -> actions.contains(AnswerManager.State.ACTION_TOAST_SUCCESS));
        assertTrue(backend.items("/bxr/community/answer/501/reply").contains(reply));
    }
}
