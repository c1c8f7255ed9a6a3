/*
 * Full-screen dialog that offers two ways to ask: a free question or asking a coach. On create,
 * the question panel slides up while fading in, and the cancel icon turns into place, over one
 * second. Dismissal runs a reverse slide and fade and closes the window only when that animation
 * ends. Each choice opens a route through Router and then dismisses. The tips entry opens a web
 * page and leaves the dialog open.
 */
package com.alveza.sixapp.learn.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class MakeQuestionDialog extends Dialog implements View.OnClickListener {
    private View askCoachLayout;
    private View questionLayout;
    private TextView rewardTextView;
    private TextView rewardTipsView;

    private ImageView cancelButton;

    /**
     * The constructor's context. Its class name is sent to the question screen, and it is used to
     * open the tips page.
     */
    private Context context;

    public MakeQuestionDialog(Context context) {
        this(context, R.style.dialog_make_question);
    }

    public MakeQuestionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_question);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.dialog_make_question);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        questionLayout = findViewById(R.id.rl_question);
        rewardTextView = (TextView) findViewById(R.id.tv_reward);
        rewardTipsView = (TextView) findViewById(R.id.tv_reward_tips);

        askCoachLayout = findViewById(R.id.rl_ask_coach);
        // Forced visible here, so updateTexts always picks the ask-coach strings.
        askCoachLayout.setVisibility(View.VISIBLE);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);

        // Entry animation: the panel rises from 1000px below while fading in, and the cancel icon
        // turns from -90 to 0 degrees while fading in. All four animators run together for 1000ms.
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(questionLayout, "translationY", 1000f, 0f);
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(questionLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator rotationAnimator =
                ObjectAnimator.ofFloat(cancelButton, "rotation", -90, 0);
        ObjectAnimator alphaAnimator2 =
                ObjectAnimator.ofFloat(cancelButton, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.play(translationAnimator).with(alphaAnimator).with(rotationAnimator)
                .with(alphaAnimator2);
        set.setDuration(1000).start();

        findViewById(R.id.iv_free_question).setOnClickListener(this);
        findViewById(R.id.tv_free_question).setOnClickListener(this);
        findViewById(R.id.make_question_tips).setOnClickListener(this);
        findViewById(R.id.iv_ask_coach).setOnClickListener(this);
        findViewById(R.id.tv_ask_coach).setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Must run after the visibility change above, because that visibility decides which
        // strings are used.
        updateTexts();
    }

    private void updateTexts() {
        rewardTextView.setText(getContext().getString(askCoachLayout.getVisibility() == View.VISIBLE ? R.string.ask_coach : R.string.reward_question));
        rewardTipsView.setText(getContext().getString(askCoachLayout.getVisibility() == View.VISIBLE ? R.string.coach_question_tips : R.string.question_tips));
    }

    @EventTrace(value = "app-study-question_class", paramsK = "to", paramsV = "1")
    private void onFreeQuestionClick() {
        openMakeQuestion();
    }

    @EventTrace(value = "app-study-question_class", paramsK = "to", paramsV = "2")
    private void onAskCoachClick() {
        openAskCoach();
    }

    private void openMakeQuestion() {
        Bundle args = new Bundle();
        // The question screen receives type 1 and the fully qualified class name of the context
        // that built this dialog.
        args.putInt("type", 1);
        args.putString("context", context.getClass().getName());
        Router.forUrl(getContext(), RouterConstants
                .buildUri("learn/question/make"))
                .appendBundle(args).navigate();
        // Only starts the exit animation; navigation begins while the dialog is still on screen.
        dismiss();
    }

    private void openAskCoach() {
        Router.forUrl(getContext(), RouterConstants.buildUri("learn/askCoach")).navigate();
        dismiss();
    }

    // Animates the panel out and only then really dismisses the dialog
    @Override
    public void dismiss() {
        // The exit reverses the entry slide and fade over 500ms; the cancel icon only fades and
        // does not turn back.
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(questionLayout, "translationY", 0f, 1000f);
        ObjectAnimator alphaAnimator1 =
                ObjectAnimator.ofFloat(questionLayout, "alpha", 1.0f, 0.0f);
        ObjectAnimator alphaAnimator2 =
                ObjectAnimator.ofFloat(cancelButton, "alpha", 1.0f, 0.0f);

        AnimatorSet set2 = new AnimatorSet();
        set2.play(translationAnimator).with(alphaAnimator1).with(alphaAnimator2);
        set2.setDuration(500).start();

        // The listener is attached right after start() but before the 500ms run ends, so
        // onAnimationEnd still fires.
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Calls Dialog's own dismiss. Calling this class's dismiss() here would start the
                // exit animation again and never close the window.
                MakeQuestionDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.iv_free_question:
            case R.id.tv_free_question:
                onFreeQuestionClick();
                break;
            case R.id.make_question_tips:
                // Opens the tips web page through the router; unlike the other choices, the dialog
                // stays open.
                Router.forUrl(context, "https://app.example/activity/html/m2017AguRewardMsg/html/index.html").navigate();
                break;
            case R.id.iv_ask_coach:
            case R.id.tv_ask_coach:
                onAskCoachClick();
                break;
        }
        // Runs after every branch, including ids the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
