/*
 * Builds the adapter over two questions, each with an answer and a category, and calls getView
 * directly with no convertView. A click on the first row's question area must leave the first
 * answer visible and the second hidden. Every getView call builds a fresh row, so the expanded
 * state has to live in the adapter, not in the view.
 */
package com.quavenia.ui.view.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The common questions list: a tap on a question opens its own answer. */
@RunWith(RobolectricTestRunner.class)
public class JXCommonQuestionListAdapterTest {

    private static JXCommonQuestion question(String text) {
        JXCommonQuestion q = new JXCommonQuestion();
        q.setQuestion(text);
        // Each answer is derived from its question text, so the two answers differ.
        q.setAnswer(text + "的答案");
        q.setCategory("理赔");
        return q;
    }

    @Test
    public void aTapOpensOnlyTheTappedQuestionsAnswer() {
        List<JXCommonQuestion> list = new ArrayList<>();
        list.add(question("如何报案"));
        list.add(question("理赔要多久"));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        JXCommonQuestionListAdapter adapter =
                new JXCommonQuestionListAdapter(RuntimeEnvironment.getApplication(), list, null);

        // The row built here is thrown away; the next getView(0) builds a new row, so its
        // visibility can come only from state the click stored in the adapter.
        adapter.getView(0, null, parent).findViewById(R.id.rl_question).performClick();
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.tv_answer).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.tv_answer).getVisibility());
    }
}
