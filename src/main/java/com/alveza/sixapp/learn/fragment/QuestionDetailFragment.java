/*
 * Shows one question with its answers and lets the user write an answer with photos. All data
 * lives in a QuestionDetailManager built in onCreate from the activity's "id" extra. The fragment
 * observes that manager, and update() handles each ViewModel.Action by type code: it ends refresh
 * or load-more, shows toasts, navigates, and republishes the share button. onLoadStart requests
 * the detail, then asks for answers, best answers and other extras. The inner AnswerBoard owns the
 * input area, a photo picker view, a phone toggle, and a transparent mask over the window that
 * closes the board when tapped. A CountDownTimer writes the remaining time into the manager's
 * state while the question is in its timed window.
 */
package com.alveza.sixapp.learn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.NetworkErrorEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.QuestionDetailManager;
import com.alveza.sixapp.learn.ViewModel;
import com.alveza.sixapp.learn.activity.AnswerDetailActivity;
import com.alveza.sixapp.learn.activity.QuestionDetailActivity;
import com.alveza.sixapp.learn.adapter.QuestionDetailAdapter;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnQuestion;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.SelectPictureView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.KeyboardHelper;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答详情页面
 *
 */
public class QuestionDetailFragment extends NetControlFragment implements
        Observer, XRecyclerView.LoadingListener, MyBaseRecyclerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Created in onCreate, before any view exists, and used by the adapter, the answer board and
     * every callback.
     */
    private QuestionDetailManager manager;
    private XRecyclerView recyclerView;
    private QuestionDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AnswerBoard answerBoard;
    private Button answerButton;
    private CountDownTimer countDownTimer;

    /**
     * Does nothing outside the manager's timed window. A running timer is cancelled first, so
     * repeated detail loads never leave two timers writing the countdown.
     */
    private void startCountDown() {
        if (!manager.isInTimedWindow()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The timer length is closingTime minus systemTime, in milliseconds. For example,
        // 1,000,000 minus 940,000 gives 60,000 ms: about 60 ticks, each storing the remaining
        // time, then 0 on finish.
        long countDownTime = manager.getState().getQuestion().closingTime - manager.getState().getSystemTime();
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                manager.getState().setCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 倒计时完毕
                manager.getState().setCountdown(0);
            }
        };
        countDownTimer.start();
    }

    private void openAnswerBoard() {
        LearnQuestion question = manager.getState().getQuestion();
        // Compares the question's ssoid as a string with the current account's ssoid. The same
        // value, or a question that is null, gives the toast instead of opening the board.
        if (question != null && ! String.valueOf(question.ssoid).equals(AccountManager.getInstance().getAccount().ssoid)) {
            answerBoard.show();
            answerButton.setVisibility(View.GONE);
        } else {
            ToastUtil.show(getActivity(), "您不能回答自己的提问哦");
        }
    }

    /**
     * Shows the answer button again before hiding the board, the reverse of openAnswerBoard.
     */
    private void hideAnswerBoard() {
        answerButton.setVisibility(View.VISIBLE);
        answerBoard.hide();
    }

    /**
     * Builds the list with pull-to-refresh and load-more on; the adapter gets the manager, so it
     * reads its rows from the manager's state.
     */
    @Override
    protected void loadData() {
        View view = getRootView();
        recyclerView = (XRecyclerView) view.findViewById(R.id.question_detail);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);
        adapter = new QuestionDetailAdapter(getContext(), manager);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        answerButton = (Button) view.findViewById(R.id.btn_do_answer);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openAnswerBoard();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // AnswerBoard's constructor reads manager.isShowPhone(), so the manager must exist
        // already.
        answerBoard = new AnswerBoard(getActivity(), view.findViewById(R.id.rl_answer_board));
    }

    @Override
    protected void onLoadStart() {
        // The continuation runs on the UI thread.
        manager.loadQuestionDetail(2, AndroidUtils.getWindowWidth(getContext())).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                // Answers and extras are requested after every detail load, whatever its result;
                // the share url comes with the detail itself.
                manager.loadNextPage();
                manager.loadBestAnswers(); manager.loadLearnHoner(); manager.loadAchievements();
                // A result starting with "2" together with no loaded question shows state 4 with a
                // deleted-question message. Any other result goes to LoadHelper with the empty
                // state off, and a null question counts as empty.
                if (task.getResult().startsWith("2") && manager.getState().getQuestion() == null) {
                    getLoadController().setStateAndData(4, "此提问已删除");
                } else {
                    LoadHelper.handleOptions(new LoadHelper.Options(task.getResult(), getLoadController(), manager.getState().getQuestion() == null).setUseEmptyState(false));
                }
                // Records a SEE_QUETION progress entry after each detail load.
                LearnUtils.loadProgressing(getActivity(), LearnUtils.PROGRESS_TYPE.SEE_QUETION);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        // The manager keeps the page position; the outcome comes back through update with type 2,
        // 5 or 25.
        manager.loadNextPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no manager the result is not handled, and super is not called either.
        if (manager == null) return;
        switch (requestCode) {
            case 16:
                // For a single-photo pick, the result is turned into a file path; a null path adds
                // nothing, but the board is reopened either way.
                String path = PhotoUtils.handlePickResult(getActivity(), data, requestCode, resultCode);
                if (path != null) {
                    PhotoInfo photoInfo = new PhotoInfo(path);
                    manager.addPhoto(photoInfo);
                }
                openAnswerBoard();
                break;
            case 14:
                // Photos from the multi-photo picker are copied into the manager and the shared
                // picker is cleared, so the next pick starts empty.
                if (MultiplePhotoUtils.getInstance().getPhotos() != null) {
                    manager.addPhotos(MultiplePhotoUtils.getInstance().getPhotos());
                    MultiplePhotoUtils.getInstance().clear();
                }
                openAnswerBoard();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String id = getActivity().getIntent().getStringExtra("id");
        manager = new QuestionDetailManager(new QuestionDetailManager.State(id));
        manager.addObserver(this);
    }

    @Override
    public void onDestroy() {
        // Clearing observers stops update() calls, releasing the board stops keyboard monitoring,
        // and cancelling the timer stops countdown writes.
        super.onDestroy();
        manager.clearObservers();
        if (answerBoard != null) {
            answerBoard.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkErrorEvent event) {
        // A network error shows the error page only while no question has loaded; content already
        // shown stays.
        if (manager.getState().getQuestion() == null) {
            showError2();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only rows of view type 2 are treated as answers and opened; other rows ignore the click.
        if (2 == adapter.getItemViewType(position)) {
            final LearnAnswer answer = (LearnAnswer) adapter.getItem(position);
            if (answer != null) {
                openAnswerDetail(answer, false);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        hideAnswerBoard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoInfoEvent(PhotoInfoEvent event) {
        // State 0 reopens the board. State 1 parses event.id as a long and removes that photo from
        // the manager.
        switch (event.state) {
            case 0:
                openAnswerBoard();
                break;
            case 1:
                long id = Long.valueOf(event.id);
                manager.removePhoto(id);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets the answers and clears the no-more footer before reloading, so the answer request
        // made in onLoadStart starts from the reset state.
        manager.getState().resetAnswers();
        recyclerView.setNoMore(false);
        recyclerView.setLoadingMoreEnabled(true);
        onLoadStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        if (event == null) {
            return;
        }
        // Refreshes on code 1 with the message "SetNiceAnswerFragment".
        if (event.code == 1 && event.message.equals("SetNiceAnswerFragment")) {
            onRefresh();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called by the observed manager with a ViewModel.Action as data; the type code picks the
        // reaction.
        ViewModel.Action action = (ViewModel.Action) data;
        switch (action.getType()) {
            case 21:
            case 22:
                ToastUtil.show(getActivity(), (String) action.getValue());
                break;
            case 1:
                // Type 1: detail loaded; shows content, restarts the countdown, republishes
                // sharing and ends the pull-refresh spinner.
                showContent2();
                startCountDown();
                shareQuestion(manager.getState().getQuestion(), manager.getState().getShareUrl(), manager.getState().getTotal());
                recyclerView.refreshComplete();
                break;
            case 2:
                // Type 2: a page arrived; load-more stays on and the share text is rebuilt with
                // the new total.
                recyclerView.setLoadingMoreEnabled(true);
                recyclerView.loadMoreComplete();
                shareQuestion(manager.getState().getQuestion(), manager.getState().getShareUrl(), manager.getState().getTotal());
                break;
            case 23:
                // Type 23: clears the draft, records ANSWER progress and toasts the message
                // carried in the action.
                answerBoard.clearInput();
                LearnUtils.loadProgressing(getActivity(), LearnUtils.PROGRESS_TYPE.ANSWER);
                ToastUtil.show(getActivity(), (String) action.getValue());
                break;
            case 16:
                openAnswerDetail((LearnAnswer) action.getValue(), false);
                break;
            case 17:
                Router.forUrl(getActivity(), "https://app.example/activity/html/m2017AguRewardMsg/html/explain.html").navigate();
                break;
            case 18: {
                LearnQuestion question = manager.getState().getQuestion();
                if (question != null) {
                    // Type 18 opens the nice-answer route with the question id and reward; with no
                    // question it does nothing.
                    Router.forUrl(getActivity(), RouterConstants.buildUri("learn/questions/setNiceAnswer"))
                            .withString("question_id", question.id).withDouble("award", question.reward).navigate();
                }
                break;
            }
            case 20:
                openAnswerDetail((LearnAnswer) action.getValue(), true);
                break;
            case 5:
                // Type 5 carries an Integer; load-more turns off, and the no-more footer appears
                // only when the value is above 0. A value of 0 leaves the footer as it was.
                recyclerView.loadMoreComplete();
                recyclerView.setLoadingMoreEnabled(false);
                if ((Integer) action.getValue() > 0) {
                    recyclerView.setNoMore(true);
                }
                break;
            case 36:
                answerBoard.setPhoneButtonVisible(true);
                break;
            case 37:
                answerBoard.setPhoneButtonVisible(false);
                break;
            case 33:
                answerBoard.setPhotos((List<PhotoInfo>) action.getValue());
                break;
            case 34:
                answerBoard.setPhotoById((long) action.getValue());
                break;
            case 25:
                // Type 25: a page failed; load-more turns off and a retry-later toast is shown.
                recyclerView.loadMoreComplete();
                recyclerView.setLoadingMoreEnabled(false);
                int errorHintStrID = R.string.load_fail_later_retry;
                ToastUtils.toastMessage(getContext(), getResources().getString(errorHintStrID));
                break;
            case 38:
                // 收藏操作结果
                int op = (int) action.getValue();
                // An op value of 1 toasts success; any other value toasts cancellation.
                String message = (op == 1) ? "收藏成功" : "已取消收藏";
                ToastUtils.toastMessage(getContext(), message);
                break;
            case 39:
                String reason = (String) action.getValue();
                ToastUtils.toastMessage(getContext(), reason);
                break;
            case 40:
                // Type 40 only clears the no-more footer; it does not turn load-more back on.
                recyclerView.setNoMore(false);
                break;
            default:
                break;
        }
    }

    private void openAnswerDetail(@NonNull LearnAnswer answer, boolean update) {
        AnswerDetailActivity.start(getActivity(), answer, update, false);
    }

    /**
     * The image parameter receives the share url from the manager's state.
     */
    private void shareQuestion(LearnQuestion question, String image, int answerCount) {
        String shareShortDesc = "";
        String reward = "";
        String shareContent = "，你也一起参与回答吧!";
        // For type-2 questions, a reward prefix with two decimals is added, e.g. 12.5 becomes
        // "悬赏¥12.50元：" before the content. The closing text also changes.
        if (question != null && question.type == 2) {
            reward = String.format(Locale.CHINA, "悬赏\u00a5%.2f元：", question.reward);
            shareContent = "，参与回答有机会得到悬赏哦!";
        }

        if (question != null) {
            shareShortDesc = reward + question.content;
        }
        // For example, 3 answers give "已有3人回答，你也一起参与回答吧!".
        String shareLongDesc = "已有" + answerCount + "人回答" + shareContent;
        // Without a question or share url, nothing is dispatched and the share button is not
        // created.
        if (question == null || image == null) {
            return;
        }

        ServiceManager.fetchService(Dispatcher.class)
                .dispatch(new QuestionDetailActivity.CreateShareButtonEvent(question.id, shareShortDesc, shareLongDesc, question.userImg,
                        getActivity().getTitle().toString(), image));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_question_detail;
    }

    /**
     * Wraps the answer input area. A transparent mask, added to the activity's decor view, covers
     * the screen above the board; tapping it hides the board.
     */
    private class AnswerBoard implements View.OnClickListener, TextWatcher {
        private final View boardView;
        private EditText inputEditText;
        private TextView phoneButton;
        private TextView sendButton;
        private SelectPictureView pictureView;
        private KeyboardHelper keyboardHelper;
        private View maskView;


        public AnswerBoard(Activity context, View boardView) {
            this.boardView = boardView;
            if (boardView != null) {
                inputEditText = (EditText) boardView.findViewById(R.id.et_input);
                inputEditText.addTextChangedListener(this);

                sendButton = (TextView) this.boardView.findViewById(R.id.tv_send);
                sendButton.setOnClickListener(this);
                pictureView = (SelectPictureView) this.boardView.findViewById(R.id.spv_picture);
                pictureView.setType(2);
                phoneButton = (TextView) this.boardView.findViewById(R.id.tv_show_phone);
                phoneButton.setOnClickListener(this);
            }

            if (context != null) {
                maskView = new View(context);
                maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                maskView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                maskView.setVisibility(View.GONE);
                maskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        hideAnswerBoard();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                inputEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Back hides the board only when the keyboard is already down and the mask
                        // is showing; otherwise returning false lets the key act as usual.
                        if (keyboardHelper != null && !keyboardHelper.isKeyboardShown() && maskView.getVisibility() == View.VISIBLE) {
                            // 点返回键
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                hideAnswerBoard();
                                return true;
                            }
                        }
                        return false;
                    }
                });

                ViewGroup layout = (ViewGroup) context.getWindow().getDecorView();
                layout.addView(maskView);

                keyboardHelper = new KeyboardHelper(context) {
                    // Sets the mask height to the board's on-screen top, so it covers exactly the
                    // area above the board. For example, a board top at y=1200 gives a mask 1200
                    // px tall. The relayout happens only when the height changes.
                    private void updateMask(boolean showMask) {
                        int[] boardLocation = new int[2];
                        boardView.getLocationOnScreen(boardLocation);
                        if (showMask) {
                            maskView.setVisibility(View.VISIBLE);
                        }
                        if (maskView.getLayoutParams().height != boardLocation[1]) {
                            maskView.getLayoutParams().height = boardLocation[1];
                            maskView.requestLayout();
                        }
                    }

                    @Override
                    public void onKeyboardShown() {
                        updateMask(true);
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // With empty input, closing the keyboard also closes the board; with text,
                        // the board stays and only the mask is resized.
                        if (inputEditText.getText().length() == 0) {
                            maskView.setVisibility(View.GONE);
                            hideAnswerBoard();
                        } else {
                            updateMask(false);
                        }
                    }
                };
                keyboardHelper.startMonitoring();
                // Starts the icon from the manager's current phone flag.
                updatePhoneIcon(manager.isShowPhone());
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_send:
                    // The send view is enabled only for non-empty text. After manager validation
                    // the answer is submitted and the board and keyboard close; the text stays
                    // until update type 23 clears it.
                    if (view.isEnabled()) {
                        String answer = inputEditText.getText().toString();
                        if (manager.validateAnswer(answer)) {
                            manager.submitAnswer(answer, QuestionDetailManager.getDefaultType(), QuestionDetailManager.getDefaultHeight());
                            hideAnswerBoard();
                            AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
                        }
                    }
                    break;
                case R.id.tv_show_phone:
                    // The icon is flipped first, then the manager's flag.
                    boolean showPhone = !manager.isShowPhone();
                    updatePhoneIcon(showPhone);
                    manager.setShowPhone(showPhone);
                    break;
                default: break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps send enabled only while the input is non-empty, including after clearInput
            // empties it.
            sendButton.setEnabled(StringUtils.isNotEmpty(s.toString()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        /**
         * Picks the active or normal icon. setCompoundDrawables needs explicit bounds, hence
         * setBounds with the drawable's minimum size.
         */
        private void updatePhoneIcon(boolean showPhone) {
            Drawable icon;
            if (!showPhone) {
                icon = getResources().getDrawable(R.drawable.icon_pay_normal);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                phoneButton.setCompoundDrawables(icon, null, null, null);
            } else {
                icon = getResources().getDrawable(R.drawable.icon_pay_active);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                phoneButton.setCompoundDrawables(icon, null, null, null);
            }

        }


        /**
         * Stops keyboard monitoring, so the mask no longer reacts to keyboard changes.
         */
        public void release() {
            if (pictureView != null) {
                pictureView.release();
            }
            if (keyboardHelper != null) {
                keyboardHelper.stopMonitoring();
            }
        }

        /**
         * The input is made focusable and focused before asking for the keyboard, so the keyboard
         * targets it; the keyboard appearing then shows the mask.
         */
        public void show() {
            if (boardView != null) {
                boardView.setVisibility(View.VISIBLE);
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                AndroidUtils.showSoftKeyBoard(inputEditText);
            }
        }

        /**
         * Hides the board and mask and dismisses the keyboard for the whole activity window.
         */
        public void hide() {
            if (boardView != null) {
                boardView.setVisibility(View.GONE);
            }
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
            AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
        }

        public void clearInput() {
            inputEditText.setText("");
            // Also clears the manager's draft photos, then syncs the phone icon to the manager's
            // value.
            manager.clearPhotos();
            updatePhoneIcon(manager.isShowPhone());
        }

        /**
         * Replaces the picture view's photo list with the given one.
         */
        private void setPhotos(List<PhotoInfo> photos) {
            pictureView.setPhotoList(photos);
        }

        /**
         * Removes one photo from the picture view by its id.
         */
        private void setPhotoById(long id) {
            pictureView.removePhotoById(id);
        }

        private void setPhoneButtonVisible(boolean show) {
            phoneButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

}
