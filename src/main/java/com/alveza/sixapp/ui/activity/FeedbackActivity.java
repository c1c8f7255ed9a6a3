/*
 * Collects user feedback as text plus optional pictures and posts it through UserStore on a
 * background task. initial() binds views first, then reads intent extras, then attaches listeners;
 * readIntentData needs pictureSelector and otherChannelLayout, which bindViews sets. The toolbar
 * right button starts a submit that first checks login. When the user is not logged in, a dialog
 * either submits without login or opens login and sets waitingForLogin, so a later
 * LoginSuccessEvent resumes the submit. Pictures arrive through onActivityResult and are removed
 * through PhotoInfoEvent, and back asks for confirmation while text or pictures are unsent.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.MoreFeedbackDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.SelectPictureView;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.SourceUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends ToolBarCommonActivity {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SCREENSHOT = 1;
    /**
     * Upper bound on the trimmed text length checked in validateContent; the counter turns red
     * above it, but typing is not blocked.
     */
    private static final int MAX_CONTENT_LENGTH = 400;
    /**
     * Used when the intent has no param_feedback_type extra.
     */
    private static final int DEFAULT_FEEDBACK_TYPE = 1;
    private final int feedbackMode = 1;
    private EditText contentEdit;
    private TextView textCountView;
    private SelectPictureView pictureSelector;
    private PhotoInfo screenShotInfo;
    private RelativeLayout otherChannelLayout;
    private TextView moreFeedbackView;

    /**
     * Only passed to analyShow as its "to" parameter.
     */
    private int feedbackType;
    private String outerChannel = null;
    private String otherChannel = null;
    /**
     * Sent as the type argument of postFeedback. It starts as the page source, the f_source extra
     * overrides it, and a refer extra finally forces it to 4.
     */
    private int feedbackSource;
    /**
     * Stays -1 unless a material_id extra exists, then becomes 1; at post time a value of 1 sends
     * materialParams instead of eventParams.
     */
    private int materialId = -1;
    private Map<String, String> eventParams;
    private Map<String, String> materialParams;

    /**
     * Set when the user chooses to log in from the tips dialog, and read by onLoginSuccess to
     * resume the submit.
     */
    private boolean waitingForLogin = false;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initial() {
        bindViews();
        readIntentData();
        bindListeners();
    }

    private void readIntentData() {
        // A screenshot path passed in is added as the first picture.
        if (getIntent().hasExtra("param_screen_shot_path")) {
            screenShotInfo = new PhotoInfo(getIntent().getStringExtra("param_screen_shot_path"));
            pictureSelector.addPhoto(screenShotInfo);
        }
        feedbackType = getIntent().getIntExtra("param_feedback_type", DEFAULT_FEEDBACK_TYPE);
        outerChannel = getIntent().getStringExtra("outer_channel");
        otherChannel = getIntent().getStringExtra("param_feedback_other_channel");
        // The default source is derived from the activity that AppManager reports as current.
        feedbackSource = SourceUtils.getPageSource(AppManager.getInstance().currentActivity());
        // When present, f_source replaces the page source; any exception while reading it leaves
        // the earlier value.
        if (getIntent().hasExtra("f_source")){
            try {
                feedbackSource = getIntent().getIntExtra("f_source",feedbackSource);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // INVISIBLE keeps the layout's space when there is no other channel.
        otherChannelLayout.setVisibility(StringUtils.isEmpty(otherChannel) ? View.INVISIBLE : View.VISIBLE);
        // This runs after the f_source read, so a refer extra wins. For example, f_source=2 plus
        // refer gives a source of 4.
        loadEventParams();
        loadMaterialParams();
        // The analytics call receives the final source after every override.
        analyShow(feedbackSource, feedbackType);
        analyPageView(outerChannel);
    }


    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, while validation trims it. For example, 398
                // characters plus 3 trailing spaces shows 401 in red, yet the submit still passes.
                textCountView.setText(s.length() + "");

                if (s.length() > MAX_CONTENT_LENGTH) {
                    textCountView.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.text_red));
                } else {
                    textCountView.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.text_black));
                }
            }
        });
        // Opens the other-channel dialog, then reports the click to the auto-tracker.
        moreFeedbackView.setOnClickListener(v -> {
            showMoreFeedback();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    private void bindViews() {
        setTitle(R.string.title_feedback);
        setRightButtonText(R.string.submit);
        setRightButtonVisible(true);
        contentEdit = findViewById(R.id.et_feedback_content);
        textCountView = findViewById(R.id.tv_text_count);
        pictureSelector = findViewById(R.id.spv_picture);
        otherChannelLayout = findViewById(R.id.rl_more_feedback);
        moreFeedbackView = findViewById(R.id.more_feedback);
        pictureSelector.setType(3);
    }

    /**
     * 读取随反馈一起提交的附加参数
     */
    private void loadEventParams() {
        // Each key present in the intent is copied into eventParams; absent keys are skipped.
        String[] keys = new String[]{"pid", "plan_name", "refer", "type"};
        for (String key : keys) {
            loadExtra(key);

        }
        // A refer key marks the feedback as coming from source 4, overriding earlier values.
        if (eventParams != null && eventParams.containsKey("refer")) {
            feedbackSource = 4;
        }
    }

    /**
     * Creates the map lazily. An exception while reading the extra is swallowed, so that key is
     * simply left out.
     */
    private void loadExtra(String key) {
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        if (getIntent().hasExtra(key)) {
            try {
                this.eventParams.put(key, getIntent().getStringExtra(key));
            } catch (Exception e) {

            }
        }
    }

    /**
     * 带有素材 id 时，提交素材参数
     */
    private void loadMaterialParams() {
        if (materialParams == null) {
            materialParams = new HashMap<>();
        }
        if (getIntent().hasExtra("material_id")) {
            // Acts as a flag only; the actual id is stored as a string in materialParams.
            materialId = 1;
            try {
                this.materialParams.put("material_id", getIntent().getStringExtra("material_id"));
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String photoPath;
        // Request 16 returns one picked photo as a path, and a null path adds nothing. Request 14
        // takes the batch collected in the MultiplePhotoUtils singleton.
        if (16 == requestCode) {
            photoPath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
            if (photoPath != null) {
                PhotoInfo photoInfo = new PhotoInfo(photoPath);
                pictureSelector.addPhoto(photoInfo);
            }
        } else if (14 == requestCode) {
            // The cast selects the Object overload of addPhoto for the whole list.
            pictureSelector.addPhoto((Object) MultiplePhotoUtils.getInstance().getPhotos());
            // Clearing the singleton keeps the next multi-pick from adding these photos again.
            MultiplePhotoUtils.getInstance().clear();
        }
    }

    @Override
    public void onBackPressed() {
        // The text is trimmed, so whitespace-only input counts as empty.
        String content = contentEdit.getText().toString().trim();
        List<PhotoInfo> photoInfos = pictureSelector.getPhotoListWithoutDefault();

        // Closes at once only when both text and pictures are empty; a null list counts as empty.
        if (!StringUtils.isNotEmpty(content) && (photoInfos == null || photoInfos.isEmpty())) {
            finish();
        } else {
            // The right button confirms leaving; the left one keeps the user editing.
            new TipsDialog.Builder(this).setMessageRes(R.string.quit_feedback_edit_tips).setDoubleListener(new TipsDialog.DoubleListener() {
                @Override
                public void onRightClick() {
                    finish();
                }

                @Override
                public void onLeftClick() {

                }
            }).build().show();
        }

    }

    @Override
    protected void onDestroy() {
        // The selector is only set once initial() has run, hence the null check.
        if (pictureSelector != null) {
            pictureSelector.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Acts only when this screen started the login. submitFeedback(true) checks login again,
        // and the flag is then cleared.
        if (waitingForLogin) {
            submitFeedback(true);
            waitingForLogin = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoInfoEvent(PhotoInfoEvent event) {
        // Only state 1 removes a picture, with the event id converted to a long to match the
        // selector's ids.
        if (event.state == 1) {
            pictureSelector.removePhotoById(Long.valueOf(event.id).longValue());
        }
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // The submit analytics fire on every tap, whatever the validation or network outcome.
        submitFeedback(true);
        analySubmit();
    }

    /**
     * showLoginTips is false only on the "no reply needed" path, which submits without an account.
     */
    private void submitFeedback(boolean showLoginTips) {
        if (showLoginTips) {
            if (!AccountManager.getInstance().isLogin()) {
                showLoginTips();
                return;
            }
        }

        String content = contentEdit.getText().toString().trim();
        // Stops here with a toast when validation fails, before the button is disabled.
        if (!validateContent(content, pictureSelector.getCountOfPicture())) {
            return;
        }
        // Disabling the button blocks a second submit until the continuation re-enables it.
        setRightButtonEnabled(false);
        ToastUtil.showLoading(this, "提交中...");

        // feedbackSource, not feedbackType, is sent as the type.
        postFeedback2(content, feedbackSource, pictureSelector.getPhotoListWithoutDefault());

    }

    private void postFeedback2(String content, int type, List<PhotoInfo> photoInfoList) {
        // The network post runs off the main thread; the continuation runs on
        // Task.UI_THREAD_EXECUTOR so it can touch views.
        Task.callInBackground(() -> {
            return ServiceManager.get(UserStore.class)
                    .postFeedback(content, type, materialId == 1 ? materialParams : eventParams, photoInfoList);
        }).continueWith(task -> {
            // Once the activity is finishing, the result is dropped without touching the UI.
            if (isFinishing()) {
                return null;
            }
            setRightButtonEnabled(true);
            // The result is null when the task faulted, and that case is handled below.
            BaseResponse response = task.getResult();
            ToastUtil.dismissLoading();
            if (task.isFaulted() || response == null) {
                // One specific error message string maps to the picture-too-big toast; any other
                // failure shows the generic failure toast.
                if (task.getError() != null && task.getError().getMessage() != null && task.getError().getMessage().equals("42060005")) {
                    ToastUtils.toastMessage(FeedbackActivity.this, R.string.picture_too_big);
                } else {
                    ToastUtils.toastMessageMiddle(FeedbackActivity.this, R.string.send_feedback_fail);
                }
                return null;
            }
            // Faulted tasks have already returned, so reaching this point means a successful post:
            // the success toast is shown and the screen closes.
            if (task.isCompleted()) {
                ToastUtils.toastMessageMiddle(FeedbackActivity.this, R.string.send_feedback_success);
                finish();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private boolean validateContent(String content, int sizeOfPhotos) {
        // At least some text or one picture is required, and trimmed text must be at most 400
        // characters. Empty text with one picture passes, while 401 trimmed characters fail.
        if (content.length() < 1 && sizeOfPhotos < 1) {
            ToastUtils.toastMessageMiddle(this, R.string.edit_limit_tips3);
            return false;
        }

        if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtils.toastMessageMiddle(this, R.string.edit_limit_tips2);
            return false;
        }

        return true;
    }

    private void showLoginTips() {
        // The dialog is not cancelable, so the user must pick one of the two buttons.
        TipsDialog dialog = new TipsDialog.Builder(this).setTitle((CharSequence) "温馨提示").setMessage((CharSequence) "请登录以便于您接收反馈回复")
                .setLeftText("不需要回复").setRightText("去登录").setRightButtonColor(R.color.orange_ff6430).setStyle(2).setCancelable(false)
                .setDoubleListener(new TipsDialog.DoubleListener() {
                    @Override public void onLeftClick() {
                        // Submits without the login check and clears any pending wait.
                        submitFeedback(false);
                        waitingForLogin = false;
                    }

                    @Override public void onRightClick() {
                        // Opens login and marks the wait, so onLoginSuccess submits after login.
                        Router.openDefault(FeedbackActivity.this);
                        waitingForLogin = true;
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Empty apart from opening the dialog; the click event and its fixed parameters come from the
     * annotation.
     */
    @SensorsTrace(value = "button_click", paramsK = { "title", "object_name" }, paramsV = { "反馈", "其他反馈方式" })
    private void showMoreFeedback() {
        new MoreFeedbackDialog(this).showWxGroup(otherChannel);
    }

    /**
     * Empty body; the event name and its from/to parameters are declared by the annotations on the
     * method and its arguments.
     */
    @EventTrace(value = "app-feedback_show")
    private void analyShow(@EventTraceParam(value = "from", selector = {"其他", "首页", "头条", "海报", "计划书", "产品", "学习", "我", "朋友圈展业"}) int fromType,
                           @EventTraceParam(value = "to",selector = {"screenshot","wanttofeedback"} )int type) {

    }

    /**
     * Empty body; the event is declared by the annotation alone.
     */
    @EventTrace(value = "app-feedback_submit")
    private void analySubmit() {

    }

    /**
     * Empty body; the page-view event takes the channel from its annotated parameter.
     */
    @SensorsTrace(value = "page_view", paramsK = "title", paramsV = "反馈")
    private void analyPageView(@SensorsTraceParam("outer_channel") String channel) {

    }


}
