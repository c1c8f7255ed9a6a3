/*
 * Binds a phone number to a sign-in that arrived with third-party openId and unionId values, then
 * routes the user by the account state the server reports. The phone watcher enables the code
 * button for a valid number. Tapping it starts a captcha through the presenter, and a passed
 * puzzle calls sendVerifyCode, which requests an SMS code in the background and starts a
 * 120-second countdown on success. Submit requires the agreement checkbox and calls
 * UserController.loginByOther. The result comes back as a LoginEvent on the EventBus, and
 * handleLoginStatus uses the returned profile to pick the next screen.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCountWithTextView;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.modsynchroniz.callback.ActionCallback;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.widget.BlockPuzzleDialog;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.UploadIDCardActivity;
import com.alveza.sixapp.ui.dialog.AgreementTipsDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.interfaces.ICaptchaPresenter;
import com.alveza.sixapp.ui.interfaces.ICaptchaView;
import com.alveza.sixapp.ui.presenter.CaptchaPresenter;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, ICaptchaView {

    /**
     * Read from the fragment arguments in initViews; both go to loginByOther and to the
     * registration route.
     */
    private String unionId;
    private String openId;
    private PhoneBaseEditTextView phoneInput;
    private Button cleanPhoneButton;
    private TextView getValidCodeView;
    private EditText validCodeInput;
    private Button cleanValidCodeButton;
    private TextView submitView;

    /**
     * Null until onLoginEvent receives a successful login; handleLoginStatus reads it only after
     * it is assigned there.
     */
    private ProfileDTO profile;
    /**
     * Number the last SMS code was requested for, set in sendVerifyCode. While the typed number
     * equals it, the phone watcher keeps the code button disabled, so the same number is not sent
     * a second code by accident. The watcher clears it once a different valid number is entered.
     */
    private String lastPhone = "";
    /**
     * Never reassigned in this class, so every sendVerify request carries 0.
     */
    private int verifyType = 0;
    private int innerChannel;
    private TextView agreementText;
    private CheckBox agreementCheckBox;
    /**
     * Mirrors the checkbox through its change listener; submitBind reads this flag rather than the
     * view.
     */
    private boolean agreementChecked = false;

    /**
     * Replaced on each successful code send and cancelled in onDestroyView so it stops updating
     * the code button after the view is gone.
     */
    private TimeCountWithTextView countDownTimer;
    private ICaptchaPresenter captchaPresenter;
    /**
     * Created lazily on the first captcha result and reused for later puzzles, so its callbacks
     * are attached only once.
     */
    private BlockPuzzleDialog blockPuzzleDialog;

    /**
     * The presenter answers through the ICaptchaView callbacks below, mainly onGetResult or
     * showCaptchaError.
     */
    private void requestCaptcha() {
        captchaPresenter.startCaptcha();
    }

    /**
     * Makes part of the agreement sentence tappable, opening the agreement page and drawing the
     * link in a fixed blue without an underline.
     */
    private void initAgreementText() {
        ClickableSpan protocolClickable = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                Router.forUrl(getContext(), "http://app.example/events/html/m20200803Agreements/html/index.html").navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getContext().getString(R.string.secret_agreement_login_content));
        // The span covers characters 9 through 25 of the string resource. setSpan throws if the
        // text is shorter than 26 characters, so the range must be kept in step with any edit to
        // that string.
        spannableString.setSpan(protocolClickable, 9, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    private void startCountDown() {
        // Moves the cursor to the code field, ready for the code that was just sent.
        validCodeInput.requestFocus();
        // Cancels any earlier timer first, so two countdowns never drive the same button.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // 120000 ms total with 1000 ms ticks gives 120 one-second updates of the code button.
        countDownTimer = new TimeCountWithTextView(getValidCodeView, 120000L, 1000L);
        countDownTimer.start();
    }

    private void submitBind() {
        // Without agreement, a tips dialog is shown instead of submitting. Its right button checks
        // the box, and the synchronous change listener sets agreementChecked to true before the
        // recursive submitBind passes this guard. The left button only dismisses the dialog.
        if (!agreementChecked) {
            if (!isActivityFinished()) {
                showAgreementTips(new AgreementTipsDialog.DoubleListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        agreementCheckBox.setChecked(true);
                        submitBind();
                    }
                });
            }
            return;
        }
        // The result is delivered asynchronously as a LoginEvent, and onLoginEvent hides the
        // loading indicator shown on the next line.
        UserController.loginByOther(phoneInput.getRealPhoneNum(), validCodeInput.getText().toString().trim(), openId, unionId, "", 0);
        ((BaseActivity) getActivity()).showLoading();
    }

    /**
     * Status 0 opens registration, 1 finishes login or asks for an ID card, and 2 opens profile
     * completion or asks for an ID card. An active_status of 1 chooses the first branch in cases 1
     * and 2. Any other status leaves the user on this screen.
     */
    private void handleLoginStatus(int status) {
        switch (status) {
            case 0://未注册
                // Validates the phone again because the registration route receives it as an
                // argument.
                if (!StringUtils.checkPhoneNum(getActivity(), phoneInput)) {
                    return;
                }
                Router.forUrl(getContext(), RouterConstants.buildUri("me/register/complete"))
                        .withString("_phone", phoneInput.getRealPhoneNum())
                        .withString("_union_id", unionId)
                        .withString("_open_id", openId)
                        .navigate();
                analyLoginJump(1, getPageName(), innerChannel);
                eventLog("register", phoneInput.getRealPhoneNum(), GlobalVariable.lastPopupMessage);
                break;
            case 1://正常
                if (profile.getActive_status() == 1) {//已实名
                    // The account is updated before LoginSuccessEvent is posted, so subscribers
                    // already see the new profile.
                    AccountManager.getInstance().updateFromProfiles(profile.getProfile());
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    analyLoginJump(3, getPageName(), innerChannel);
                    eventLog("login", phoneInput.getRealPhoneNum(), GlobalVariable.lastPopupMessage);
                    if (!isActivityFinished()) {
                        ToastUtils.toastMessage(getActivity(), R.string.bind_success);
                    }
                } else {//未实名
                    // The ID-card screen receives the whole profile, its token and the phone
                    // number, taken from the input or, when the input is null, from the profile
                    // account.
                    Intent intent2 = new Intent(getActivity(), UploadIDCardActivity.class);
                    intent2.putExtra("user_profiles", profile);
                    intent2.putExtra("token", profile.getToken());
                    intent2.putExtra("phone", null != phoneInput ? phoneInput.getRealPhoneNum() : profile.getAccount());
                    getActivity().startActivity(intent2);
                }
                break;
            case 2://未完成注册
                if (profile.getActive_status() == 1) {
                    Router.forUrl(getContext(), RouterConstants.buildUri("me/login/perfect")).navigate();
                    analyLoginJump(2, getPageName(), innerChannel);
                    eventLog("information_improve", phoneInput.getRealPhoneNum(), GlobalVariable.lastPopupMessage);
                } else {//未实名
                    Intent intent2 = new Intent(getActivity(), UploadIDCardActivity.class);
                    intent2.putExtra("user_profiles", profile);
                    intent2.putExtra("token", profile.getToken());
                    intent2.putExtra("phone", null != phoneInput ? phoneInput.getRealPhoneNum() : profile.getAccount());
                    getActivity().startActivity(intent2);
                }
                break;
        }
    }

    /**
     * When the presenter calls this, a code is requested with no captcha challenge or validate
     * value.
     */
    @Override
    public void hideCaptchaLoading() {
        sendVerifyCode(verifyType, null, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clean_phone_number:
                phoneInput.setText("");
                break;
            case R.id.get_valid_code:
                // A captcha is started only for a phone that passes checkPhoneNum, and only then
                // is the click recorded.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)) {
                    requestCaptcha();
                    analyValidClick(GlobalVariable.lastPopupMessage, "account_bind");
                }
                break;
            case R.id.clean_valid_code:
                validCodeInput.setText("");
                break;
            case R.id.tv_submit:
                // The bind-click event below is recorded on every tap, even when validation fails
                // and nothing is submitted.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)
                        && StringUtils.checkValidCode(getActivity(), validCodeInput)) {
                    submitBind();
                }
                analyBindButtonClick();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        // The timer and dialog are released before super.onDestroyView so neither touches views
        // that are being torn down.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (blockPuzzleDialog != null) {
            blockPuzzleDialog.dismiss();
            blockPuzzleDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread. State 1 means success and state 3 failure; any other state only
     * hides the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        ((BaseActivity) getActivity()).hideLoading();
        switch (event.state) {
            case 1:
                profile = event.data;
                // Caches the number only after a successful login, so loadCachedPhone can prefill
                // it next time.
                phoneInput.saveCachedPhone();
                handleLoginStatus(profile.getStatus());
                break;
            case 3:
                // For error 400 the server message in event.msg is shown; any other error shows
                // the generic bind failure text.
                if (400 == event.error) {
                    if (!isActivityFinished()) {
                        ToastUtils.toastMessage(getActivity(), (String) event.msg);
                    }
                } else {
                    if (!isActivityFinished()) {
                        ToastUtils.toastMessage(getActivity(), getString(R.string.bind_fail));
                    }
                }
                break;
        }
    }

    /**
     * The bind screen for a WeChat account: its ids, and the channel that opened the sign-in.
     */
    public static BindPhoneFragment newInstance(String openId, String unionId, int innerChannel) {
        // These argument keys must match the ones initViews reads.
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString("openid", openId);
        args.putString("unionid", unionId);
        args.putInt("inner_channel", innerChannel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initView() {
        // Views must be looked up before listeners and the agreement text use them. The presenter
        // is created last, before any click can call requestCaptcha.
        initViews();
        initListeners();
        initAgreementText();
        captchaPresenter = new CaptchaPresenter(this);
    }

    protected void initViews() {
        // Without arguments there are no ids to bind, so the hosting activity is finished.
        if (getArguments() == null) {
            if (null != getActivity()) {
                getActivity().finish();
            }
            return;
        }
        unionId = getArguments().getString("unionid");
        openId = getArguments().getString("openid");
        innerChannel = getArguments().getInt("inner_channel");
        phoneInput = (PhoneBaseEditTextView) getRootView().findViewById(R.id.et_phone);
        cleanPhoneButton = (Button) getRootView().findViewById(R.id.bt_clean_phone_number);
        getValidCodeView = (TextView) getRootView().findViewById(R.id.get_valid_code);
        validCodeInput = (EditText) getRootView().findViewById(R.id.valid_code);
        cleanValidCodeButton = (Button) getRootView().findViewById(R.id.clean_valid_code);
        submitView = (TextView) getRootView().findViewById(R.id.tv_submit);
        getRootView().findViewById(R.id.tv_bind_phone_tips).setVisibility(View.VISIBLE);
        agreementText = (TextView) getRootView().findViewById(R.id.tv_secret_agreement);
        agreementCheckBox = (CheckBox) getRootView().findViewById(R.id.cb_secret_agreement);
        agreementCheckBox.setChecked(false);

        // Hidden at first when the field starts empty; the watcher later toggles between VISIBLE
        // and INVISIBLE.
        cleanPhoneButton.setVisibility(StringUtils.isEmpty(phoneInput.getText().toString()) ? View.GONE : View.VISIBLE);
        // Both actions stay disabled until the text watchers enable them.
        submitView.setEnabled(false);
        getValidCodeView.setEnabled(false);
    }

    protected void initListeners() {
        cleanPhoneButton.setOnClickListener(this);
        cleanValidCodeButton.setOnClickListener(this);
        getValidCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Keeps agreementChecked equal to the checkbox, including when submitBind's dialog checks
        // it in code.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreementChecked = isChecked;
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        phoneInput.addTextChangedListener(new MTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit needs any text in both fields, while the code button needs a number that
                // passes isMobile and differs from lastPhone. For example, after a code is sent
                // for a number, that same number keeps the button off until a different valid
                // number is typed.
                boolean phoneUsable = !TextUtils.isEmpty(s);
                String num = phoneInput.getRealPhoneNum();
                boolean phoneValid = phoneUsable && StringUtils.isMobile(num);
                submitView.setEnabled(phoneUsable && !TextUtils.isEmpty(validCodeInput.getText()));
                cleanPhoneButton.setVisibility(phoneUsable ? View.VISIBLE : View.INVISIBLE);

                // the code button is only enabled for a valid number other than the one a code was last sent to
                boolean enableValidCode = phoneValid && StringUtils.isNotEmpty(num) && !num.equals(lastPhone);
                getValidCodeView.setEnabled(enableValidCode);
                // A fresh valid number also cancels the running countdown, calls initTimeCount on
                // it and clears the selected state, so the button is ready for a new request.
                if (enableValidCode) {
                    lastPhone = "";
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer.initTimeCount();
                    }
                    if (getValidCodeView.isSelected()) {
                        getValidCodeView.setSelected(false);
                    }
                }
            }
        });
        validCodeInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean codeUsable = !TextUtils.isEmpty(s);
                submitView.setEnabled(codeUsable && !TextUtils.isEmpty(phoneInput.getText()));
                cleanValidCodeButton.setVisibility(codeUsable ? View.VISIBLE : View.INVISIBLE);
                // Every change to the code field is recorded as a text-input event with the page
                // title.
                analyTextInput(getTitleText(), "验证码输入");
            }
        });
        // Runs after both watchers are attached, so any text it sets goes through them and updates
        // the button states.
        phoneInput.loadCachedPhone();
    }

    /**
     * The tracing methods below have empty bodies. Their annotations name the event, and each
     * parameter's annotation names the field that receives its value.
     */
    @EventTrace("app-register-getsms")
    private void analyValidClick(@EventTraceParam("from") String loginFrom, @EventTraceParam("type") String type) {
    }

    @EventTrace("app-weixin_bind_submit")
    private void eventLog(@EventTraceParam("type") String type, @EventTraceParam("id") String phone, @EventTraceParam("from") String from) {
    }

    @SensorsTrace(value = "login_jump", paramsK = {"type"}, paramsV = {"微信登录"})
    private void analyLoginJump(@SensorsTraceParam("result") int result, @SensorsTraceParam("title") String title, @SensorsTraceParam(value = "inner_channel", selectorStr = {"", "手机验证码登录", "密码登录", "登录"}) int innerChannel) {
    }

    @EventTrace("app_weixin_bind_button_click")
    private void analyBindButtonClick() {
    }

    @SensorsTrace("text_input")
    private void analyTextInput(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type) {
    }

    private void sendVerifyCode(final int verifyType, final String challenge, final String validate) {
        // lastPhone is recorded before the request is made, so the watcher already treats this
        // number as sent while the request is in flight.
        lastPhone = phoneInput.getRealPhoneNum();
        String encryptedPhoneStr = DESEncryptUtils.encrypt(phoneInput.getRealPhoneNum().trim());
        // The encrypted phone is sent on a background thread, and the continuation runs on the UI
        // thread because it updates views and shows toasts.
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).sendVerify(encryptedPhoneStr, verifyType, challenge, validate))
                .continueWith((task) -> {
                    // If the view was destroyed while the request ran, the result is dropped so no
                    // view is touched.
                    if (getRootView() == null) {
                        return null;
                    }
                    VerifyResultDTO result = task.getResult();
                    if (task.isFaulted()) {
                        if (!isActivityFinished()) {
                            ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                        }
                    } else if (task.isCompleted()) {
                        // A null result or retCode becomes an empty string, which fails the check
                        // below. For example, "200" starts the countdown, while "500" or "" shows
                        // the network error.
                        String code = (result == null || null == result.retCode) ? "" : result.retCode;
                        if (code.startsWith("2")) {
                            startCountDown();
                            // The success toast formats the displayed text of the phone field into
                            // the string resource.
                            String toast = String.format(getString(R.string.me_verify_true), phoneInput.getText());
                            if (!isActivityFinished()) {
                                ToastUtil.showToast(getContext(), toast, 1);
                            }
                        } else {
                            if (!isActivityFinished()) {
                                ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                            }
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onGetResult(CaptchaGetIt captchaGetIt) {
        // The dialog and its callbacks are built once. Refresh requests a new captcha, check
        // forwards the request body to the presenter, and a passed puzzle sends the code with
        // "newBlockPuzzle" and its result.
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getActivity());
            blockPuzzleDialog.setActionCallback(new ActionCallback() {

                @Override
                public void onRefresh() {
                    if (null != captchaPresenter) {
                        captchaPresenter.startCaptcha();
                    }
                }

                @Override
                public void onResult(String result) {
                    sendVerifyCode(verifyType, "newBlockPuzzle", result);
                }

                @Override
                public void onCheck(RequestBody requestBody) {
                    if (null != captchaPresenter) {
                        captchaPresenter.checkCaptcha(requestBody);
                    }
                }
            });
        }
        // Fresh captcha data is loaded and the puzzle is shown on every result, including
        // refreshes.
        if (null != blockPuzzleDialog) {
            blockPuzzleDialog.setCaptchaData(captchaGetIt);
            blockPuzzleDialog.showPuzzle();
        }
    }

    @Override
    public void showCaptchaError(String message) {
        // An error appears both inside the puzzle dialog, when it exists, and as a toast.
        if (null != blockPuzzleDialog) {
            blockPuzzleDialog.showError(message);
        }
        if (!isActivityFinished()) {
            ToastUtils.toastMessage(getActivity(), message);
        }
    }

    @Override
    public void showCaptchaMessage(String message) {
        if (null != blockPuzzleDialog) {
            blockPuzzleDialog.showMessage(message);
        }
    }

    /**
     * The presenter's verdict is passed to the dialog, which then calls onResult for a passed
     * puzzle.
     */
    @Override
    public void onCheckResult(CaptchaCheckIt captchaCheckIt) {
        if (null != blockPuzzleDialog) {
            blockPuzzleDialog.setCheckResult(captchaCheckIt);
        }
    }

    protected void showAgreementTips(AgreementTipsDialog.DoubleListener listener) {
        // No dialog is shown once the activity is finishing. setDismissOnLeftClick closes the
        // dialog on the left button, whose listener in submitBind does nothing.
        if (isActivityFinished()) {
            return;
        }
        new AgreementTipsDialog(getActivity(), getPageName(), listener)
                .setDismissOnLeftClick(true)
                .show();
    }
}
