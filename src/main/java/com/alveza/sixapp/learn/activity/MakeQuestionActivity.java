/*
 * Lets the user write a question with text and pictures, checks its length, and then either opens
 * a payment confirmation screen (paid type) or sends it directly through LearnStore. initial()
 * reads the launch extras first, and initViews() then uses those fields to set up the reward
 * label, the button text and the coach label. For a paid question, the same extras bundle is
 * forwarded to the payment route with the content and photos added. A direct send runs in the
 * background and its result is handled on the UI thread, which shows toasts, posts EventBus events
 * and closes the screen. Event subscriptions remove a photo by id, or close this screen once the
 * payment confirmation screen reports back.
 */
package com.alveza.sixapp.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.bean.dto.QuestionCreateDTO;
import com.alveza.sixapp.learn.event.MakeQuestionSuccessEvent;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.SelectPictureView;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeQuestionActivity extends ToolBarCommonActivity {
    public final static int REWARD_NONE = 0;
    public final static int TYPE_PAY = 2;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_NONE = 0;
    private TextView textCountView;
    private EditText contentEdit;
    private int minLength = 10;
    private int maxLength = 400;
    private SelectPictureView pictureView;
    private Bundle extras;
    private int questionType;
    private float reward;
    private int serviceType;
    private String rewardText;
    private TextView rewardView;
    private String contextId;
    private String coachId;
    private String coachName;
    private TextView coachView;

    /**
     * Both bounds are inclusive on the trimmed text. With the defaults, 9 characters shows the
     * first tip and returns false, 401 shows the second tip, and anything from 10 to 400 passes.
     */
    private boolean isLengthValid(String content) {
        int length = content.length();
        if (length < minLength) {
            ToastUtils.toastMessageMiddle(this, R.string.edit_limit_tips1);
            return false;
        }
        if (content.length() > maxLength) {
            ToastUtils.toastMessageMiddle(this, R.string.edit_limit_tips2);
            return false;
        }
        return true;
    }

    private void submitQuestion() {
        final String content = contentEdit.getText().toString().trim();
        if (!isLengthValid(content)) {
            return;
        }

        // For a paid question the question is not sent from here. After the user confirms the
        // dialog, the content and photos are added to the original launch extras. The whole bundle
        // is then routed to the payment confirmation screen, so type, reward and coach values
        // travel with it.
        if ((questionType == 2)) {
            setRightButtonEnabled(true);
            new TipsDialog.Builder(this).setTitleFromRes(R.string.pay_and_send_question).setContentFromRes(R.string.send_edit_tips)
                    .setListener(new TipsDialog.DoubleListener() {
                        @Override
                        public void onRightClick() {
                            extras.putString("content", content);
                            // The list excludes the picker's default placeholder entry, so only
                            // real photos are forwarded.
                            extras.putSerializable("photos", (ArrayList<PhotoInfo>) pictureView.getPhotoListWithoutDefault());
                            Router.forUrl(MakeQuestionActivity.this, RouterConstants.buildUri("learn/question/payConfirm"))
                                    .appendBundle(extras).navigate();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    }).build().show();
        } else {
            // The button stays disabled while the request is in flight to block repeat
            // submissions. The continuation in sendQuestion enables it again.
            setRightButtonEnabled(false);
            ToastUtil.showLoading(MakeQuestionActivity.this, "发送中...");
            sendQuestion(serviceType, content, reward, questionType, pictureView.getPhotoListWithoutDefault());
        }
    }

    private void addTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw, untrimmed length, so leading or trailing spaces count
                // here even though submission validates the trimmed text.
                textCountView.setText(s.length() + "");
                // The counter turns red only above maxLength. Text shorter than minLength keeps
                // the normal colour and is rejected only on submit.
                if (s.length() > maxLength) {
                    textCountView.setTextColor(ContextCompat.getColor(MakeQuestionActivity.this, R.color.text_red));
                } else {
                    textCountView.setTextColor(ContextCompat.getColor(MakeQuestionActivity.this, R.color.text_black));
                }
            }
        });
    }

    private void initViews() {
        setTitle(R.string.edit_question);
        setRightButtonVisible(true);
        coachView = findViewById(R.id.tvCoach);
        rewardView = findViewById(R.id.tv_reward);
        contentEdit = findViewById(R.id.et_question_content);
        textCountView = findViewById(R.id.tv_text_count);
        pictureView = findViewById(R.id.spv_picture);
        pictureView.setType(1);
        // For a reward of 5.0 the label reads the reward prefix followed by "5.0", because the
        // float is concatenated as is. A non-paid question forces serviceType to 0 and the reward
        // to REWARD_NONE, so nothing left over from the extras is sent.
        if (questionType == TYPE_PAY) {
            rewardText = "悬赏 ¥ " + reward + "";
            setRightButtonText(R.string.pay_and_send_question);
            rewardView.setText(rewardText);
            rewardView.setVisibility(View.VISIBLE);
        } else {
            setRightButtonText(R.string.send_question);
            serviceType = 0;
            reward = REWARD_NONE;
            rewardView.setVisibility(View.GONE);
        }

        // The coach label appears only when both the id and the name are non-empty. Otherwise it
        // is hidden.
        if (TextUtils.isEmpty(coachId) || TextUtils.isEmpty(coachName)) {
            coachView.setVisibility(View.GONE);
        } else {
            CoachSpan.buildCoachText(coachView, "", coachName, null, true);
            coachView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_make_question);
    }

    @Override
    protected void initial() {
        // Without extras the screen closes before initViews runs, so no view fields are assigned.
        // The defaults are type TYPE_NORMAL, reward 0 and an empty context id.
        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        questionType = extras.getInt("type", TYPE_NORMAL);
        reward = extras.getFloat("reward", REWARD_NONE);
        contextId = extras.getString("context", "");
        // Coach fields are read only when at least one of the keys is present. Otherwise they stay
        // null and the coach label is hidden.
        if (extras.containsKey("coachid") || extras.containsKey("coachname")) {
            coachId = extras.getString("coachid");
            coachName = extras.getString("coachname");
        }
        initViews();
        addTextWatcher();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 returns one picked image path, which may be null when nothing was
        // chosen. Code 14 reads the batch gathered by the multiple-photo helper singleton and then
        // clears it, so the same photos are not added again.
        switch (requestCode) {
            case 16:
                String path = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
                if (path == null) {
                    return;
                }
                PhotoInfo photoInfo = new PhotoInfo(path);
                pictureView.addPhoto(photoInfo);
                break;
            case 14:
                List<PhotoInfo> photoList = MultiplePhotoUtils.getInstance().getPhotos();
                pictureView.addPhoto(photoList);
                MultiplePhotoUtils.getInstance().clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String content = contentEdit.getText().toString().trim();
        List<PhotoInfo> imgs = pictureView.getPhotoListWithoutDefault();

        // The discard dialog appears only when there is trimmed text or at least one real photo.
        // Its right button closes the screen, and its left button dismisses the dialog and keeps
        // the draft.
        if (StringUtils.isNotEmpty(content) || (imgs != null && !imgs.isEmpty())) {

            new TipsDialog.Builder(this).setContentFromRes(R.string.quit_edit_tips).setListener(new TipsDialog.DoubleListener() {
                @Override
                public void onRightClick() {
                    finish();
                }

                @Override
                public void onLeftClick() {

                }
            }).build().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The picture view is released before super.onDestroy(). The null check covers the case
        // where initial() finished early and the view was never looked up.
        if (pictureView != null) {
            pictureView.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoInfoEvent(PhotoInfoEvent event) {
        // Only state 1 is handled: it removes the photo whose id matches. Any other state is
        // ignored.
        switch (event.state) {
            case 1:
                pictureView.removePhotoById(Long.valueOf(event.id));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // Code 2 carrying the payment screen's name means the paid flow has ended there, so this
        // editor closes as well.
        if (event.code == 2 && StringUtils.isNotEmpty(event.message) && event.message.equals("PayConfirmActivity")) {
            finish();
        }
    }


    @Override
    protected void rightAction() {
        super.rightAction();
        submitQuestion();
    }

    private void sendQuestion(final int serviceType, final String content, final float reward, final int questionType,
                              final List<PhotoInfo> photos) {
        // The network call runs on a background thread. The continuation runs on the UI thread
        // executor so it can update views and show toasts.
        Task.callInBackground(new Callable<QuestionCreateDTO>() {

            @Override
            public QuestionCreateDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).sendQuestionCreate(serviceType, content, reward,
                        questionType, coachId, coachName, photos);
            }
        }).continueWith(new Continuation<QuestionCreateDTO, Void>() {

            @Override
            public Void then(Task<QuestionCreateDTO> task) throws Exception {
                // If the screen is already closing, the result is dropped and no toast or event is
                // shown.
                if (isFinishing()) {
                    return null;
                }

                setRightButtonEnabled(true);
                QuestionCreateDTO createDTO = task.getResult();
                ToastUtil.dismissLoading();
                // A fault or a null result is a failure. Three specific error messages each map to
                // their own toast, and any other failure gets the generic send-failed toast.
                if (task.isFaulted() || createDTO == null) {
                    if (task.getError() != null && task.getError().getMessage() != null) {
                        if (task.getError().getMessage().equals("420630001")) {
                            ToastUtils.toastMessage(MakeQuestionActivity.this, R.string.can_not_send_question);
                            return null;
                        } else if (task.getError().getMessage().equals("42060005")) {
                            ToastUtils.toastMessage(MakeQuestionActivity.this, R.string.picture_too_big);
                            return null;
                        } else if (task.getError().getMessage().equals("420630002")) {
                            ToastUtils.toastMessage(MakeQuestionActivity.this, R.string.no_metions_permission);
                            return null;
                        }

                    }
                    ToastUtils.toastMessageMiddle(MakeQuestionActivity.this, R.string.send_question_fail);
                    return null;
                }
                // On success the context id is posted with code 1 so subscribers can react, a
                // success event follows, and the editor closes.
                if (task.isCompleted()) {
                    ToastUtils.toastMessageMiddle(MakeQuestionActivity.this, R.string.send_question_success);
                    EventBus.getDefault().post(new ViewDealEvent(1, contextId));
                    EventBus.getDefault().post(new MakeQuestionSuccessEvent());
                    finish();
                    return null;
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns null when the photo or list is null or the list is empty, and the same list when it
     * does not contain the photo. Otherwise it returns a new list that skips entries identical by
     * reference, for example [a, b, c] with b gives [a, c].
     */
    public List<PhotoInfo> removePhoto(List<PhotoInfo> oldList, PhotoInfo photo) {
        if (photo == null || oldList == null || oldList.isEmpty()) {
            return null;
        }
        if (!oldList.contains(photo)) {
            return oldList;
        }
        List<PhotoInfo> list = new ArrayList<>();
        for (PhotoInfo info : oldList) {
            if (info != photo) {
                list.add(info);
            }
        }
        return list;
    }

}
