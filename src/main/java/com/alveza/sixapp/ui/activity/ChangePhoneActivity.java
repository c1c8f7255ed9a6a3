/*
 * Runs the screen that verifies the logged-in phone before it can be changed. The number is filled
 * from the account and locked, and the user requests an SMS code and then submits it. A code
 * request starts CaptchaPresenter, whose ICaptchaView callbacks either show a BlockPuzzleDialog or
 * call sendVerifyCode directly. sendVerifyCode encrypts the number, calls UserStore.sendVerify in
 * a Bolts background task and, when retCode starts with "2", starts a 120-second countdown.
 * Submitting goes through UserController, and its result arrives as a main-thread ValidCheckEvent.
 * SensorsTrace-annotated methods build AspectJ join points from static parts made in the static
 * initializer and pass them to SensorsTraceHelper.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCountWithTextView;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.modsynchroniz.callback.ActionCallback;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.widget.BlockPuzzleDialog;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.ValidCheckEvent;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.entity.Upgrade;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.interfaces.ICaptchaPresenter;
import com.alveza.sixapp.ui.interfaces.ICaptchaView;
import com.alveza.sixapp.ui.presenter.CaptchaPresenter;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.MatchTextView;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneActivity extends ToolBarCommonActivity implements View.OnFocusChangeListener, ICaptchaView {
    /**
     * Join-point descriptors, one per traced method, filled by initJoinPoints in the static
     * initializer; each traced call hands its descriptor to Factory.makeJP, so they are set before
     * any instance can call a traced method.
     */
    private static JoinPoint.StaticPart pageViewStaticPart = null;
    private static JoinPoint.StaticPart appClickStaticPart = null;
    private static JoinPoint.StaticPart appClickWithContentStaticPart = null;

    private Button mCleanPhoneNumber;
    private Button mCleanValidCode;
    private Button mNextButton;
    private RelativeLayout mContainerLayout;
    private RelativeLayout mInputPhoneLayout;
    private PhoneBaseEditTextView mPhoneEditText;
    private EditText mValidCodeEditText;
    private TextView mGetValidCode;
    private RelativeLayout mInputValidLayout;
    private TimeCountWithTextView mTimeCounter;
    private MatchTextView mInputChangeTips;
    private String mLink;
    private TextView mAppealText;

    private ICaptchaPresenter captchaPresenter;
    private BlockPuzzleDialog captchaDialog;

    /**
     * Account phone read in initViews; it is shown in the locked field and also sent with the code
     * in submitValidCode.
     */
    private String phone;

    /**
     * Verification type passed to sendVerify by both captcha paths; nothing in this class changes
     * it.
     */
    private int verifyType = 1;

    /**
     * Records a click for the given view with explicit element content; the body is empty, so the
     * tracking comes from the advice, which reads this annotation from the reflected method.
     */
    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "验证当前登录手机"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$element_content") String content) {
        org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(appClickWithContentStaticPart, this, this, new Object[]{context, view, content});
        analyAppClickWithContentAdvice(this, context, view, content, makeJP, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void analyAppClickWithContentBody(ChangePhoneActivity changePhoneActivity, Context context, View view, String name, org.aspectj.lang.JoinPoint joinPoint) {
        // The tracking is done by the SensorsTrace advice.
    }

    /**
     * The trace is dispatched only when the join point resolves to a method carrying SensorsTrace;
     * any exception from dispatchTrace is swallowed so a tracking failure does not reach the
     * caller, then the empty body runs and null is returned.
     */
    private static final Object analyAppClickWithContentAdvice(ChangePhoneActivity changePhoneActivity, Context context, View view, String name, JoinPoint joinPoint, SensorsTraceHelper aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Method originMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(originMethod == null || !originMethod.isAnnotationPresent(SensorsTrace.class))) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectInstance, originMethod, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        analyAppClickWithContentBody(changePhoneActivity, context, view, name, proceedingJoinPoint);
        return null;
    }

    /**
     * Both fields must be non-empty after trimming; e.g. a filled phone with a code of only spaces
     * gives false, which keeps Next disabled.
     */
    private boolean isInputComplete() {
        String phoneNum = mPhoneEditText.getText().toString().trim();
        String validCode = mValidCodeEditText.getText().toString().trim();
        return StringUtils.isNotEmpty(phoneNum) && StringUtils.isNotEmpty(validCode);
    }

    /**
     * All five clickable views route to this activity's onClick, and each text watcher recomputes
     * the Next button state on every edit.
     */
    protected void initListeners() {
        mCleanPhoneNumber.setOnClickListener(this);
        mCleanValidCode.setOnClickListener(this);
        mGetValidCode.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mAppealText.setOnClickListener(this);
        mPhoneEditText.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enable state is recomputed from both fields, not only the one being edited.
                mNextButton.setEnabled(isInputComplete());
                mCleanPhoneNumber.setVisibility(View.INVISIBLE);
            }
        });
        mValidCodeEditText.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button for the code shows only while the field holds text; e.g.
                // deleting the last digit hides it.
                mNextButton.setEnabled(isInputComplete());
                if (!TextUtils.isEmpty(s)) {
                    mCleanValidCode.setVisibility(View.VISIBLE);
                } else {
                    mCleanValidCode.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Focus on the container clears both layout selections and hides the keyboard in
        // onFocusChange.
        mContainerLayout.setOnFocusChangeListener(this);
        mValidCodeEditText.setOnFocusChangeListener(this);
        // Making the container focusable and requesting focus at start lets the screen open with
        // neither input layout selected and the keyboard hidden.
        mContainerLayout.setFocusable(true);
        mContainerLayout.setFocusableInTouchMode(true);
        mContainerLayout.requestFocus();
    }

    protected void initViews() {
        mContainerLayout = findViewById(R.id.rl_container);
        mInputPhoneLayout = findViewById(R.id.rl_input_phone);
        mPhoneEditText = findViewById(R.id.et_phone);
        mCleanPhoneNumber = findViewById(R.id.bt_clean_phone_number);
        mGetValidCode = findViewById(R.id.get_valid_code);
        mInputValidLayout = findViewById(R.id.rl_input_valid);
        mValidCodeEditText = findViewById(R.id.valid_code);
        mCleanValidCode = findViewById(R.id.clean_valid_code);
        mNextButton = findViewById(R.id.bt_next);
        mInputChangeTips = findViewById(R.id.tv_input_tips);
        mAppealText = findViewById(R.id.tv_appeal);
        // Next starts disabled until both fields hold text.
        mNextButton.setEnabled(false);

        phone = AccountManager.getInstance().getAccount().phone;

        this.setTitle(R.string.set_change_phone);
        setRightButtonImage(R.drawable.icon_online_service);
        mInputChangeTips.highlightWithColor("修改手机，需要先验证当前登录手机", "当前登录手机", Color.parseColor("#222222"));

        // The phone field is disabled and shows the account number, so only the logged-in phone
        // can be verified here.
        mPhoneEditText.setEnabled(false);
        mGetValidCode.setEnabled(true);
        mPhoneEditText.setTextColor(ContextCompat.getColor(this,R.color.text_light_black));
        mPhoneEditText.setText(phone);
        // On first open mTimeCounter is still null, so this returns with no effect; it only acts
        // once startCountDown has created a counter.
        resetTimeCount();

        // The appeal link comes from the cached "upgrade" config JSON; if the config is empty,
        // parses to null or lacks appealLink, mLink stays null and openAppealPage does nothing.
        String upgradeConfig = ConfigManager.getInstance().loadConfig("upgrade");
        if (StringUtils.isNotEmpty(upgradeConfig)) {
            Upgrade upgrade = GsonUtils.fromJson(upgradeConfig, Upgrade.class);
            if (upgrade != null && StringUtils.isNotEmpty(upgrade.appealLink)) {
                mLink = upgrade.appealLink;
            }
        }
        // Each tracked view is registered once during setup through the SensorsTrace advice; only
        // the right toolbar button gets explicit content.
        analyAppClick((Context) this, getRightButtonView(), "客服");
        analyAppClick((Context) this, (View) mGetValidCode);
        analyAppClick((Context) this, (View) mNextButton);
        analyAppClick((Context) this, (View) mAppealText);
    }

    /**
     * Finishes this screen before routing to the appeal URL; with no link the tap has no effect.
     */
    private void openAppealPage() {
        if (!StringUtils.isEmpty(mLink)) {
            finish();
            Router.forUrl(this, mLink).navigate();
        }
    }

    /**
     * A null service config or an empty link leaves the tap with no effect.
     */
    private void openOnlineService() {
        if (OnlineServiceConfig.getOnlineServiceConfig(1002) != null) {
            String onlineServiceUrl = OnlineServiceConfig.getOnlineServiceConfig(1002).link;
            if (!StringUtils.isEmpty(onlineServiceUrl)) {
                Router.forUrl(this, onlineServiceUrl).navigate();
            }
        }
    }

    /**
     * Sends the code together with the stored account phone and shows loading; onValidCheckEvent
     * hides the loading when the result arrives.
     */
    private void submitValidCode() {
        String code = mValidCodeEditText.getText().toString().trim();
        UserController.submitValidCode(phone, code, 2);
        showLoading();
    }

    /**
     * The presenter reports back through the ICaptchaView methods below.
     */
    private void requestCaptcha() {
        captchaPresenter.startCaptcha();
    }

    private void resetTimeCount() {
        if (mTimeCounter == null) {
            return;
        }
        mTimeCounter.initTimeCount();
    }

    /**
     * Moves focus to the code field and replaces any running counter with a new one of 120000 ms
     * ticking every 1000 ms, a 120-second countdown on the get-code view.
     */
    private void startCountDown() {
        mValidCodeEditText.requestFocus();
        if (mTimeCounter != null) {
            mTimeCounter.cancel();
        }
        mTimeCounter = new TimeCountWithTextView(mGetValidCode, 120000, 1000);
        mTimeCounter.start();
    }

    @Override
    protected void rightAction() {
        openOnlineService();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initial() {
        // Views are bound before listeners because initListeners uses the fields set in initViews.
        initViews();
        initListeners();

        captchaPresenter = new CaptchaPresenter(this);
        analyPageView("修改手机", "验证当前登录手机");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_appeal:
                openAppealPage();
                break;
            case R.id.bt_clean_phone_number:
                mPhoneEditText.setText("");
                break;
            case R.id.clean_valid_code:
                mValidCodeEditText.setText("");
                break;
            case R.id.get_valid_code:
                // While the get-code view is selected, the tap is only tracked and returns early,
                // so no new request starts.
                if (mGetValidCode.isSelected() == true) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only a phone that passes checkPhoneNum starts the captcha flow.
                if (StringUtils.checkPhoneNum(this, mPhoneEditText)) {
                    requestCaptcha();
                }
                break;
            case R.id.bt_next:
                // Only a code that passes checkValidCode is submitted.
                if (StringUtils.checkValidCode(this, mValidCodeEditText)) {
                    submitValidCode();
                }
                break;
            default:
                break;
        }
        // Every path that does not return early reaches this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtils.hideSoftKeyBoard(this, mPhoneEditText);
    }

    @Override
    public void onDestroy() {
        // Cancelling the counter and dismissing the dialog before super.onDestroy stops further
        // ticks and dialog work after the screen is gone.
        if (mTimeCounter != null) {
            mTimeCounter.cancel();
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The selection of the two input layouts follows which field holds focus; e.g. when the
        // code field gains focus its layout is selected and the phone layout is deselected.
        switch (v.getId()) {
            case R.id.et_phone:
                mInputPhoneLayout.setSelected(hasFocus);
                mInputValidLayout.setSelected(!hasFocus);
                break;
            case R.id.valid_code:
                mInputPhoneLayout.setSelected(!hasFocus);
                mInputValidLayout.setSelected(hasFocus);
                break;
            case R.id.rl_container:
                // Only a gain of focus is handled: both layouts are deselected and the keyboard is
                // hidden using the window's token.
                if (hasFocus) {
                    mInputPhoneLayout.setSelected(false);
                    mInputValidLayout.setSelected(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // Closes this screen when a code-2 event carries the change-phone success message.
        if (event.code == 2) {
            if ("msg_change_phone_success".equals(event.message)) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidCheckEvent(ValidCheckEvent event) {
        // State 1 opens the next verification route and state 3 shows the server error; other
        // states are ignored, and both handled states skip UI work if the activity is finishing.
        switch (event.state) {
            case 1:
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                Router.forUrl(this, RouterConstants.buildUri("me/changePhone/verifyThreeElements")).navigate();
                break;
            case 3:
                if (isFinishing()) {
                    return;
                }
                ToastUtils.toastMessage(this, event.error);
                hideLoading();
                break;
        }
    }

    @Override
    public void showCaptchaMessage(String msg) {
        // A message reaches the dialog only if one exists; otherwise it is dropped.
        if (captchaDialog != null) {
            captchaDialog.showMessage(msg);
        }
    }

    @Override
    public void showCaptchaError(String msg) {
        // The error goes to the dialog when one exists, and also appears as a toast unless the
        // activity is finishing.
        if (captchaDialog != null) {
            captchaDialog.showError(msg);
        }
        if (!isFinishing()) {
            ToastUtils.toastMessage(this, msg);
        }
    }

    @Override
    public void hideCaptchaLoading() {
        // Requests the code with no captcha type or token.
        sendVerifyCode(verifyType, null, null);
    }

    @Override
    public void onGetResult(CaptchaGetIt captchaGetIt) {
        // The dialog is created once and reused on later calls; refresh and check go back to the
        // presenter, and a solved puzzle's token is sent with captcha type newBlockPuzzle.
        if (captchaDialog == null) {
            captchaDialog = new BlockPuzzleDialog(this);
            captchaDialog.setActionCallback(new ActionCallback() {
                @Override
                public void onRefresh() {
                    if (captchaPresenter != null) {
                        captchaPresenter.startCaptcha();
                    }
                }

                @Override
                public void onResult(String token) {
                    sendVerifyCode(verifyType, "newBlockPuzzle", token);
                }

                @Override
                public void onCheck(RequestBody body) {
                    if (captchaPresenter != null) {
                        captchaPresenter.checkCaptcha(body);
                    }
                }
            });
        }
        if (captchaDialog != null) {
            captchaDialog.setCaptchaData(captchaGetIt);
            captchaDialog.showPuzzle();
        }
    }

    @Override
    public void onCheckResult(CaptchaCheckIt captchaCheckIt) {
        // Forwards the server's check result to the open dialog, if there is one.
        if (captchaDialog != null) {
            captchaDialog.setCheckResult(captchaCheckIt);
        }
    }

    private void sendVerifyCode(final int type, final String captchaType, final String captchaToken) {
        // The field's real phone number is trimmed and DES-encrypted before the request, which
        // runs off the main thread; the continuation runs on the UI thread.
        final String phoneNum = DESEncryptUtils.encrypt(mPhoneEditText.getRealPhoneNum().trim());
        final Task ret = Task.callInBackground(new Callable<VerifyResultDTO>() {
            @Override
            public VerifyResultDTO call() throws Exception {
                return ServiceManager.fetchService(UserStore.class).sendVerify(phoneNum, type, captchaType, captchaToken);
            }
        });
        ret.continueWith(task -> {
            BaseResponse data = (VerifyResultDTO) task.getResult();
            // On a faulted task only a network-error toast is shown, and nothing is shown if the
            // activity is finishing.
            if (task.isFaulted()) {
                // 错误处理
                if (isFinishing()) {
                    return null;
                }
                ToastUtils.toastMessage(ChangePhoneActivity.this, R.string.error_bad_network);
            } else if (task.isCompleted()) {
                // A completed task with null data or a null retCode keeps this empty code, which
                // fails the prefix test and shows the network error.
                String retCode = "";

                if (data != null && data.retCode != null) {
                    retCode = data.retCode;
                }

                // Any retCode that begins with "2" counts as sent, e.g. "200" or "2001"; the
                // countdown starts and a long toast shows the displayed number.
                if (retCode.startsWith("2")) {
                    final String tips = String.format(getString(R.string.me_verify_true), mPhoneEditText.getText());
                    if (isFinishing()) {
                        return null;
                    }
                    startCountDown();
                    ToastUtil.showToast(ChangePhoneActivity.this, tips, Toast.LENGTH_LONG);
                } else {
                    if (isFinishing()) {
                        return null;
                    }
                    ToastUtils.toastMessage(ChangePhoneActivity.this, R.string.error_bad_network);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type) {
        org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(pageViewStaticPart, this, this, title, type);
        analyPageViewAdvice(this, title, type, makeJP, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void analyPageViewBody(ChangePhoneActivity changePhoneActivity, String title, String type, org.aspectj.lang.JoinPoint joinPoint) {
        // The tracking is done by the SensorsTrace advice.
    }

    private static final Object analyPageViewAdvice(ChangePhoneActivity changePhoneActivity, String title, String type, JoinPoint joinPoint, SensorsTraceHelper aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Method originMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(originMethod == null || !originMethod.isAnnotationPresent(SensorsTrace.class))) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectInstance, originMethod, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        analyPageViewBody(changePhoneActivity, title, type, proceedingJoinPoint);
        return null;
    }

    static {
        initJoinPoints();
    }

    /**
     * Describes each traced method by name, parameter types and parameter names, so the advice can
     * resolve the reflected Method through MethodSignature.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChangePhoneActivity.java", ChangePhoneActivity.class);
        pageViewStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyPageView", "com.alveza.sixapp.ui.activity.ChangePhoneActivity", "java.lang.String:java.lang.String", "title:type", "", "void"), 435);
        appClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.activity.ChangePhoneActivity", "android.content.Context:android.view.View", "context:view", "", "void"), 442);
        appClickWithContentStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.activity.ChangePhoneActivity", "android.content.Context:android.view.View:java.lang.String", "context:view:content", "", "void"), 450);
    }

    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "验证当前登录手机"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view) {
        org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(appClickStaticPart, this, this, context, view);
        analyAppClickAdvice(this, context, view, makeJP, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void analyAppClickBody(ChangePhoneActivity changePhoneActivity, Context context, View view, org.aspectj.lang.JoinPoint joinPoint) {
        // The tracking is done by the SensorsTrace advice.
    }

    private static final Object analyAppClickAdvice(ChangePhoneActivity changePhoneActivity, Context context, View view, JoinPoint joinPoint, SensorsTraceHelper aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Method originMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(originMethod == null || !originMethod.isAnnotationPresent(SensorsTrace.class))) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectInstance, originMethod, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        analyAppClickBody(changePhoneActivity, context, view, proceedingJoinPoint);
        return null;
    }
}
