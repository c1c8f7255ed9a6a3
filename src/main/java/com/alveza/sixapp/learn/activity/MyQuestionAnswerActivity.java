/*
 * Screen for the user's own questions and answers. It hosts MyQuestionAnswerContainerFragment in
 * fl_container, closes on the back button, and opens a MakeQuestionDialog from the ask icon.
 */
package com.alveza.sixapp.learn.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.dialog.MakeQuestionDialog;
import com.alveza.sixapp.learn.fragment.MyQuestionAnswerContainerFragment;
import com.alveza.sixapp.ui.extend.BaseActivity;

/**
 * 我的提问和回答页
 */

public class MyQuestionAnswerActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_my_question_answer_layout);
    }

    @Override
    protected void initial() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fresh container is added only when none has been restored.
        if (fm.findFragmentById(R.id.fl_container) == null) {
            ft.add(R.id.fl_container, new MyQuestionAnswerContainerFragment());
        }
        // The transaction is committed even when nothing was added. Allowing state loss keeps the
        // commit from failing if the activity state was already saved.
        ft.commitAllowingStateLoss();
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.iv_make_question).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();break;
            case R.id.iv_make_question:
                onQuestionClick();break;
        }
    }

    /**
     * The EventTrace annotation reports each tap with type set to owner.
     */
    @EventTrace(value = "app-study-question_click" ,paramsK = "type",paramsV = "owner")
    private void onQuestionClick(){
        MakeQuestionDialog dialog = new MakeQuestionDialog(this);
        dialog.show();
    }
}
