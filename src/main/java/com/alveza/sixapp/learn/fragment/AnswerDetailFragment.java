/*
 * Shows one answer with its paged replies and lets the user post replies. onCreate reads the
 * launching intent and builds an AnswerManager, from a parcelled answer or from an id alone, and
 * registers this fragment as its observer. onViewCreated hands the manager the load controller,
 * and loadData binds the list, the adapter and the reply input. The manager then sends
 * ViewModel.Action objects to update(), which switches on the numeric type to refresh the list,
 * set the input mode, show toasts, publish the share button or open a question. onDestroy releases
 * the input helper and detaches from the manager.
 */
package com.alveza.sixapp.learn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.learn.AnswerManager;
import com.alveza.sixapp.learn.ViewModel;
import com.alveza.sixapp.learn.activity.AnswerDetailActivity;
import com.alveza.sixapp.learn.adapter.AnswerDetailAdapter;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnReply;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class AnswerDetailFragment extends NetControlFragment implements Observer, XRecyclerView.LoadingListener {
    private AnswerManager answerManager;
    private AnswerDetailAdapter answerAdapter;
    private CourseCommentListFragment.InputHelper inputHelper;
    private XRecyclerView recyclerView;
    private EditText inputEditText;
    private TextView sendButton;

    /**
     * Set in onCreate and read once at the end of loadData, so the keyboard opens on first display
     * only when a full answer was passed and autoFocus was requested.
     */
    private boolean shouldFocusInput;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_answer_detail;
    }

    @Override
    protected void loadData() {
        // Without a root view nothing is bound, and the view fields used by the click listener and
        // update() stay null.
        View mRootView = getRootView();
        if (mRootView == null) {
            return;
        }

        recyclerView = (XRecyclerView) mRootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);
        // The adapter is given the same manager, so notifyDataSetChanged() in update() redraws
        // whatever the manager currently holds.
        answerAdapter = new AnswerDetailAdapter(getContext(), answerManager);
        recyclerView.setAdapter(answerAdapter);

        inputEditText = (EditText) mRootView.findViewById(R.id.et_input);
        sendButton = (TextView) mRootView.findViewById(R.id.tv_send);
        // inputHelper is assigned below in this same method, so it exists before any click. Empty
        // text gives a toast and stops; otherwise the manager sends the reply, and its outcome
        // arrives in update() as action type 7.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(inputHelper.getInputContent())) {
                    ToastUtil.showToast(getActivity(), "回复内容不能为空");
                    return;
                }
                answerManager.reply(inputHelper.getInputContent());
                AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
            }
        });

        // The send button's enabled state is set to the inverse of the flag the helper reports,
        // and a mode reset disables it.
        inputHelper = new CourseCommentListFragment.InputHelper(getActivity(), inputEditText) {
            @Override
            public void onSendEnabledChange(boolean enabled) {
                sendButton.setEnabled(!enabled);
            }

            @Override
            public void onModeReset() {
                sendButton.setEnabled(false);
            }
        };
        inputHelper.bindTextWatcher();

        if (shouldFocusInput) {
            inputEditText.requestFocus();
            AndroidUtils.showSoftKeyBoard(inputEditText);
        }
    }

    @Override
    protected void onLoadStart() {
        answerManager.reload();
    }

    @Override
    public void onLoadMore() {
        answerManager.loadMoreReplies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent setting = getActivity().getIntent();
        // Extras: the parcelled answer under "theLearnAnswer", the fallback "id", and the
        // "autoFocus" and "showQuestion" flags, which default to false and true.
        LearnAnswer learnAnswer = setting.getParcelableExtra("theLearnAnswer");
        String answerId = setting.getStringExtra("id");
        boolean shouldAutoFocus = setting.getBooleanExtra("autoFocus", false);
        boolean shouldQuestionShowed = setting.getBooleanExtra("showQuestion", true);

        shouldFocusInput = learnAnswer != null && shouldAutoFocus;
        // With a parcelled answer the state starts from that object; otherwise it holds only the
        // id.
        answerManager = learnAnswer == null ? new AnswerManager(new AnswerManager.State(answerId), getContext())
                : new AnswerManager(new AnswerManager.State(learnAnswer), getContext());
        answerManager.addObserver(this);
        // The showQuestion flag, true when absent, is passed to the manager's setLoading.
        answerManager.setLoading(shouldQuestionShowed);
    }

    @Override
    public void onDestroy() {
        // Both fields can still be null if the fragment is destroyed before loadData or onCreate
        // finished, hence the checks.
        if (inputHelper != null) {
            inputHelper.release();
        }
        if (answerManager != null) {
            // Removing observers stops the manager from calling update() on a fragment whose views
            // are gone.
            answerManager.clearObservers();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a pull refresh and switched on again when action type 3
        // arrives.
        recyclerView.setNoMore(false);
        recyclerView.setLoadingMoreEnabled(false);

        answerManager.clearReplies();
        answerManager.reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (answerManager != null) {
            // The manager gets the load controller only after the base class has built the view.
            answerManager.setLoadController(getLoadController());
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The value's type depends on the action: an int count, a LearnReply, or a String message
        // or id. Types not listed are ignored.
        ViewModel.Action action = (ViewModel.Action) arg;
        switch (action.getType()) {
            case 3:
                // replies reloaded
                recyclerView.loadMoreComplete();
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
                answerAdapter.notifyDataSetChanged();
                break;
            case 2:
                // more replies loaded
                recyclerView.loadMoreComplete();
                // After a load-more batch, a positive value marks the list as fully loaded: 5 sets
                // no-more, 0 leaves it unset.
                recyclerView.setLoadingMoreEnabled(false);
                if ((int) action.getValue() > 0) {
                    recyclerView.setNoMore(true);
                }
                answerAdapter.notifyDataSetChanged();
                break;
            case 6:
                // start replying to a reply or to the answer
                recyclerView.setNoMore(false);
                // Replying to a reply names that reply's author; otherwise the answer's author is
                // named. In both cases mode 2 is used. If neither exists the mode is unchanged,
                // but focus and the keyboard still follow.
                if (action.getValue() != null) {
                    LearnReply reply = (LearnReply) action.getValue();
                    inputHelper.setMode(2, reply.userName);
                } else if (answerManager.getState().getAnswer2() != null) {
                    inputHelper.setMode(2, answerManager.getState().getAnswer2().userName);
                }
                inputEditText.requestFocus();
                AndroidUtils.showSoftKeyBoard(inputEditText);
                break;
            case 7:
                // reply sent
                recyclerView.setNoMore(false);
                // After a send, the reply list is cleared and loaded again from the start so the
                // new reply appears. A non-null message also clears the input and is shown as a
                // toast.
                answerManager.clearReplies();
                answerManager.loadReplies();
                if (action.getValue() != null) {
                    inputHelper.clearInput();
                    ToastUtils.toastMessage(getActivity(), (String) action.getValue());
                }
                break;
            case 4:
                // answer loaded
                showContent2();
                recyclerView.refreshComplete();
                answerAdapter.notifyDataSetChanged();
                dispatchShareButton(answerManager.getState().getAnswer2(), answerManager.getState().getShareUrl());
                break;
            case 9:
                if (action.getValue() != null) {
                    ToastUtils.toastMessage(getActivity(), (String) action.getValue());
                }
                break;
            case 17:
                if (action.getValue() != null) {
                    // A non-null question id opens the question page through the router.
                    Router.forUrl(getActivity(), RouterConstants.buildUri("learn/question"))
                            .withString("id", (String) action.getValue())
                            .navigate();
                }
                break;
        }
    }

    /**
     * Builds the share title, text, image and link from the answer. A type 2 question with a
     * positive reward gets a price prefix: a reward of 5 gives "[悬赏¥5.00]" before the question
     * text. Without a question, the title is the answer text.
     */
    private void dispatchShareButton(LearnAnswer answer, String shareLink) {
        String prefix = "";
        if (answer != null && answer.referQuestion != null) {
            double reward = answer.referQuestion.reward;
            if (reward > 0 && answer.referQuestion.type == 2) {
                prefix = String.format(Locale.CHINA, "[悬赏¥%.2f]", reward);
            }
        }
        String shareContent = "";
        if (answer != null) shareContent = answer.content;
        String shareTitle = answer != null && answer.referQuestion != null ? prefix + answer.referQuestion.content : shareContent;
        // The share event is dispatched only when both the answer and the link exist; otherwise no
        // share button is created.
        if (answer != null && shareLink != null) {
            ServiceManager.fetchService(Dispatcher.class)
                    .dispatch(new AnswerDetailActivity.CreateShareButtonEvent(shareTitle, shareContent, answer.userImg, shareLink));
        }
    }
}
