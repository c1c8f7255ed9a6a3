/*
 * Hosts a WenbaDetailFragment for one question and gives two static entry points for starting it.
 * openQuestion passes the whole question as a WBQuestionHeaderData, while openQuestionById passes
 * only the id. The title is set in initial() and the fragment is added to the content container
 * there.
 */
package com.alveza.sixapp.wenba.activity;

import android.app.Activity;
import android.content.Intent;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.wenba.bean.WBQuestionHeaderData;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.fragment.WenbaDetailFragment;

public class WenbaQuestionDetailActivity extends ToolBarCommonActivity {

    /**
     * A null activity makes this a no-op, while a null question would fail inside the
     * WBQuestionHeaderData constructor.
     */
    public static void openQuestion(Activity activity, WenbaQuestion question) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WenbaQuestionDetailActivity.class);
        // The question is copied into its header form, so the extra holds a snapshot and not the
        // caller's object.
        intent.putExtra("wenba_question", new WBQuestionHeaderData(question));
        activity.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_view);
    }

    @Override
    protected void initial() {
        setTitle(R.string.wb_question_detail);
        WenbaDetailFragment fragment = new WenbaDetailFragment<>();
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment).commitAllowingStateLoss();
    }


    public static void openQuestionById(Activity activity, long id) {
        Intent intent = new Intent(activity, WenbaQuestionDetailActivity.class);
        // The id is stored as a decimal string, for example 42 becomes "42", under a key different
        // from the one used by openQuestion.
        intent.putExtra("id", String.valueOf(id));
        activity.startActivity(intent);
    }
}
