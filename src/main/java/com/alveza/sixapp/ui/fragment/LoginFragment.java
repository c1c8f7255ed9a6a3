/*
 * Runs phone-and-code sign-in and WeChat sign-in for the login screen, and routes the server's
 * answer. A tap checks phone, code and agreement, then calls UserController.loginByOther and shows
 * a loading toast. The result comes back later as a LoginEvent on the main thread, which hides the
 * loading and, on success, passes the ProfileDTO to onProfileFetched. That method either stores
 * the profile and posts LoginSuccessEvent, or replaces this fragment with the details form. Asking
 * for a code runs sendVerify in a background Task and, once the reply succeeds, starts a 60-second
 * countdown on the get-code text.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCountWithTextView;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.AgreementTipsDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Task;

import java.util.Map;

/**
 * Sign-in with the phone number and a code sent by SMS. The code login answers with the
 * account's status: 0 not registered, 1 signed in, 2 details to complete. Subclasses (password
 * sign-in, register) reuse the views and the answer handling.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 1 WeChat sign-in, 2 code sign-in, 3 register.
     */
    protected int loginType = 2;
    /**
     * 0 code sign-in, 1 register.
     */
    protected int loginMode;
    /**
     * 1 code page, 2 password page.
     */
    protected int loginPage = 1;
    /**
     * Copied from LoginActivity in onCreate; under any other host it stays 0.
     */
    protected int loginSource;
    /**
     * Read from the innerChannel argument, or getDefaultChannel (0 here) when there are no
     * arguments; it is sent with the login_jump report.
     */
    protected int innerChannel;
    protected boolean isOneKeyLogin;
    /**
     * Kept from the WeChat authorisation so that, for status 0 or 2, the details form gets them
     * along with the phone.
     */
    protected String wxOpenId;
    protected String wxAccessToken;

    protected PhoneBaseEditTextView phoneEditText;
    protected EditText validCodeEdit;
    protected TextView getCodeText;
    protected TextView signInText;
    protected TextView secretAgreementText;
    protected CheckBox agreementCheckBox;
    protected View registerLayout;
    protected TextView pswLoginText;
    protected ImageView wxLoginIcon;

    /**
     * Counts down on getCodeText for 60 s in 1 s steps once a code has been sent. It is created in
     * findViews and cancelled in onDestroy, so it stops ticking when the fragment goes away.
     */
    private TimeCountWithTextView timeCount;
    private int type;
    private int registerType;

    /**
     * The sign-in kind the hosting screen asked for (1 register).
     */
    public LoginFragment setType(int type) {
        this.type = type;
        return this;
    }

    public LoginFragment setRegisterType(int registerType) {
        this.registerType = registerType;
        return this;
    }

    public String getLoginTitle() {
        return getString(R.string.valid_login);
    }

    public String getCurrentPageName() {
        return getLoginTitle();
    }

    public int getDefaultChannel() {
        return 0;
    }

    public View getContentView() {
        return getRootView();
    }

    /**
     * True once the activity is gone or finishing or the fragment is detached. Async callbacks
     * check it before they touch views or getActivity().
     */
    public boolean isFragmentInvalid() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // An argument bundle without innerChannel also falls back to the default channel.
        innerChannel = args != null ? args.getInt("innerChannel", getDefaultChannel()) : getDefaultChannel();
        if (getActivity() instanceof LoginActivity) {
            loginSource = ((LoginActivity) getActivity()).getSource();
        }
    }

    @Override
    public void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        initialize();
    }

    protected void initialize() {
        // Order matters: views must be found first, because attaching listeners and setting the
        // agreement text both use the fields that findViews fills.
        findViews();
        setListeners();
        setupAgreementSpan();
    }

    protected void findViews() {
        phoneEditText = (PhoneBaseEditTextView) getContentView().findViewById(R.id.et_phone);
        validCodeEdit = (EditText) getContentView().findViewById(R.id.et_valid_code);
        getCodeText = (TextView) getContentView().findViewById(R.id.tv_get_code);
        signInText = (TextView) getContentView().findViewById(R.id.tv_sign_in);
        secretAgreementText = (TextView) getContentView().findViewById(R.id.tv_secret_agreement);
        agreementCheckBox = (CheckBox) getContentView().findViewById(R.id.cb_agreement);
        registerLayout = getContentView().findViewById(R.id.ll_register);
        pswLoginText = (TextView) getContentView().findViewById(R.id.tv_psw_login);
        wxLoginIcon = (ImageView) getContentView().findViewById(R.id.iv_login_by_wx);
        phoneEditText.loadCachedPhone();
        // 60000 ms total with a tick every 1000 ms gives 60 ticks before the text can be tapped
        // again.
        timeCount = new TimeCountWithTextView(getCodeText, 60000, 1000);
    }

    protected void setListeners() {
        getCodeText.setOnClickListener(this);
        signInText.setOnClickListener(this);
        phoneEditText.setOnFocusChangeListener(this);
        validCodeEdit.setOnFocusChangeListener(this);
        // These three views may be missing from the layout. findViewById then gives null, and they
        // get no listener.
        if (registerLayout != null) {
            registerLayout.setOnClickListener(this);
        }
        if (pswLoginText != null) {
            pswLoginText.setOnClickListener(this);
        }
        if (wxLoginIcon != null) {
            wxLoginIcon.setOnClickListener(this);
        }
    }

    /**
     * The agreement line under the button; register shows its own.
     */
    protected void setupAgreementSpan() {
        if (secretAgreementText != null) {
            secretAgreementText.setText(R.string.secret_agreement_login_content);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The logo gives room to the keyboard while a field is being typed in.
        View logo = getContentView().findViewById(R.id.iv_logo);
        if (logo != null) {
            logo.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            // A code is requested only when checkPhoneNum accepts the number.
            if (StringUtils.checkPhoneNum(getActivity(), phoneEditText)) {
                sendVerifyCode();
            }
        } else if (id == R.id.tv_sign_in) {
            onSignInClick();
        } else if (id == R.id.ll_register) {
            // Register (type 3) and password sign-in replace this fragment in content_fragment and
            // join the back stack, so Back returns here.
            Fragment fragment = new RegisterFragment().setRegisterType(3);
            replaceWith(fragment);
            analyRegisterNowClick("valid_login");
        } else if (id == R.id.tv_psw_login) {
            replaceWith(new LoginWithPswFragment());
        } else if (id == R.id.iv_login_by_wx) {
            // The WeChat icon stays unclickable until onWxAuthFinished, so a second tap cannot
            // start a second authorisation.
            wxLoginIcon.setClickable(false);
            loginByWx();
        }
    }

    private void replaceWith(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void onSignInClick() {
        // The checks run phone, then code, then agreement, and the first failure shows its own
        // message and stops. An unchecked box opens the agreement dialog: agreeing ticks the box
        // and signs in, and declining does nothing.
        if (!StringUtils.checkPhoneNum(getActivity(), phoneEditText)) {
            return;
        }
        if (TextUtils.isEmpty(validCodeEdit.getText().toString().trim())) {
            ToastUtils.toastMessage(getActivity(), R.string.input_valid_code);
            return;
        }
        if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
            showAgreementDialog(new AgreementTipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    agreementCheckBox.setChecked(true);
                    loginByValidCode();
                }
            });
            return;
        }
        loginByValidCode();
    }

    protected void showAgreementDialog(AgreementTipsDialog.DoubleListener listener) {
        if (isFragmentInvalid()) {
            return;
        }
        new AgreementTipsDialog(getActivity(), getLoginTitle(), listener).show();
    }

    private void loginByValidCode() {
        // loginType 2 marks a code sign-in, so onProfileFetched passes no WeChat token or openid
        // to the details form. The last argument to loginByOther is 0 here and 1 on the WeChat
        // path.
        loginType = 2;
        analyLoginButtonClick("valid_login");
        AndroidUtils.hideSoftKeyBoard(getActivity(), validCodeEdit);
        UserController.loginByOther(phoneEditText.getRealPhoneNum(), validCodeEdit.getText().toString().trim(),
                "", "", "", 0);
        ToastUtil.showLoading(getActivity(), getString(R.string.logining));
    }

    private void sendVerifyCode() {
        final String encryptedPhone = DESEncryptUtils.encrypt(phoneEditText.getRealPhoneNum());
        // The SMS purpose is 1 in register mode (loginMode 1) and 2 otherwise.
        final int sendTo = loginMode == 1 ? 1 : 2;
        analyValidClick(LoginActivity.getFrom(), getLoginTitle());
        // sendVerify runs off the main thread. The continuation runs on the UI thread and first
        // checks that the fragment is still usable before it touches timeCount or views.
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).sendVerify(encryptedPhone, sendTo, null, null))
                .continueWith(task -> {
                    if (isFragmentInvalid()) {
                        return null;
                    }
                    VerifyResultDTO result = task.getResult();
                    // A missing reply or retCode counts as an empty code. So only a task that did
                    // not fail and whose retCode starts with 2, such as 200, starts the countdown
                    // and shows the sent message; anything else shows the network error toast.
                    String code = (result == null || result.retCode == null) ? "" : result.retCode;
                    if (!task.isFaulted() && code.startsWith("2")) {
                        timeCount.start();
                        ToastUtil.showToast(getContext(), String.format(getString(R.string.me_verify_true), phoneEditText.getText()), 1);
                    } else {
                        ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Sign-in through WeChat: WeChat gives the account, and the sign-in answer comes back as a
     * LoginEvent like the other ways.
     */
    protected void loginByWx() {
        loginType = 1;
        analyIconClick(getLoginTitle());
        // Completion, error and cancel all lead to onWxAuthFinished, the last two with a null map,
        // so the icon becomes clickable again in every case.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
                onWxAuthFinished(map);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                onWxAuthFinished(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                onWxAuthFinished(null);
            }
        });
    }

    private void onWxAuthFinished(Map<String, String> map) {
        if (isFragmentInvalid()) {
            return;
        }
        if (wxLoginIcon != null) {
            wxLoginIcon.setClickable(true);
        }
        // Success needs an openid in the map; a null map or a missing openid shows the failure
        // toast.
        boolean success = map != null && map.get("openid") != null;
        analyWXAuthResult(getCurrentPageName(), success ? "success" : "fail");
        if (!success) {
            ToastUtils.toastMessage(getActivity(), R.string.login_fail);
            return;
        }
        wxOpenId = map.get("openid");
        // The token is read under accessToken, and under access_token when that key has no value.
        wxAccessToken = map.get("accessToken") != null ? map.get("accessToken") : map.get("access_token");
        // name and iconurl come from the same authorisation map.
        UserController.loginByOther(wxOpenId, map.get("name"), map.get("iconurl"), wxAccessToken, "", 1);
        ToastUtil.showLoading(getActivity(), getString(R.string.logining));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Events are ignored while the fragment is detached or not visible, so a login fragment
        // hidden behind another one on the back stack does not act on the same answer.
        if (isFragmentInvalid() || !isVisible()) {
            return;
        }
        ToastUtil.hideLoading();
        // State 1 with data is success. State 3 is failure: it shows the server's msg for error
        // 400 and the general failure text otherwise. Any other state only hides the loading.
        if (event.state == 1 && event.data != null) {
            onProfileFetched(event.data);
            analySensorLogin(getCurrentPageName(), true);
        } else if (event.state == 3) {
            if (event.error == 400 && event.msg != null) {
                ToastUtils.toastMessage(getActivity(), String.valueOf(event.msg));
            } else {
                ToastUtils.toastMessage(getActivity(), getString(R.string.login_fail));
            }
            analySensorLogin(getCurrentPageName(), false);
        }
    }

    /**
     * Status 1 signs in; 0 (not registered) and 2 (details missing) go on to complete the details.
     */
    protected void onProfileFetched(ProfileDTO profileDTO) {
        // handleProfileStatus reports before the switch; a status other than 0, 1 or 2 is reported
        // but leads nowhere.
        handleProfileStatus(profileDTO);
        switch (profileDTO.getStatus()) {
            case 1:
                // The phone is saved in both branches, before the profile is stored or the form is
                // opened.
                phoneEditText.savePhoneNum();
                AccountManager.getInstance().setProfile(profileDTO.getProfile());
                EventBus.getDefault().post(new LoginSuccessEvent());
                RegisterNameNCompanyFragment.handleProfileAlert(getContext(), profileDTO);
                break;
            case 0:
            case 2:
                phoneEditText.savePhoneNum();
                // The form gets the WeChat token and openid only when the sign-in came through
                // WeChat (loginType 1); otherwise both are null.
                replaceWith(RegisterNameNCompanyFragment.newInstance(phoneEditText.getRealPhoneNum(),
                        loginType == 1 ? wxAccessToken : null, loginType == 1 ? wxOpenId : null, null));
                break;
            default:
                break;
        }
    }

    /**
     * Reports where the answer leads; register reports its own.
     */
    protected void handleProfileStatus(ProfileDTO info) {
        // The status is mapped to a result for the report: 1 gives 0, 0 gives 1, and any other,
        // such as 2, gives 2.
        analyLoginJump(loginMode, info.getStatus() == 1 ? 0 : info.getStatus() == 0 ? 1 : 2,
                getLoginTitle(), innerChannel);
    }

    // The methods below are reported by the trace aspects.

    @EventTrace("app-register-getsms")
    protected void analyValidClick(@EventTraceParam("from") String loginFrom, @EventTraceParam("type") String type) {
    }

    @EventTrace("app_login_button_click")
    protected void analyLoginButtonClick(@EventTraceParam("type") String type) {
    }

    @EventTrace("app_register_now_click")
    protected void analyRegisterNowClick(@EventTraceParam("type") String type) {
    }

    @SensorsTrace("login_result")
    protected void analySensorLogin(@SensorsTraceParam("type") String type, @SensorsTraceParam("result") boolean success) {
    }

    @EventTrace("app_weixin_auth_result")
    protected void analyWXAuthResult(@EventTraceParam("type") String type, @EventTraceParam("result") String result) {
    }

    @EventTrace("app_weixin_login_result")
    protected void analyWXLoginResult(@EventTraceParam("type") String type, @EventTraceParam("result") String result) {
    }

    @SensorsTrace("login_jump")
    protected void analyLoginJump(@SensorsTraceParam("type") int mode, @SensorsTraceParam("result") int result,
                                  @SensorsTraceParam("title") String title,
                                  @SensorsTraceParam("inner_channel") int channel) {
    }

    @EventTrace("app_rapid_login")
    protected void analyseRapidLogin(@EventTraceParam("mode") int mode, @EventTraceParam("id") String phone,
                                     @EventTraceParam("from") String from, @EventTraceParam("type") String type) {
    }

    @SensorsTrace("icon_click")
    protected void analyIconClick(@SensorsTraceParam("title") String title) {
    }
}
