/*
 * Password login screen: the phone number and password are checked, the password is encrypted, and
 * both go to BxrControler.loginById, while a loading indicator stays up until a LoginEvent arrives
 * on the main thread. A successful event hands its profile to onProfileFetched. That method
 * branches on the profile status and on the inherited loginType, which is 2 for this screen and 1
 * for the wx path. It then binds a phone, completes login or asks for more detail. Each screen
 * change replaces content_fragment and adds to the back stack, so Back returns here.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginWithPswFragment extends LoginFragment implements View.OnClickListener {

    /**
     * 输入手机号的输入框
     */
    private PhoneBaseEditTextView phoneEdit;

    /**
     * 清除手机号的按钮
     */
    private Button cleanPhoneButton;

    /**
     * 输入密码的输入框
     */
    private EditText passwordEdit;

    /**
     * 清除密码的按钮
     */
    private Button cleanPasswordButton;

    /**
     * 显示密码眼睛
     */
    private ImageView showPswIcon;

    /**
     * 密码可见
     */
    private boolean pswShown = false;

    /**
     * 登录的按钮
     */
    private Button signInButton;

    /**
     * 忘记密码的按钮
     */
    private View forgetPswView;

    /**
     * register deal
     */
    private TextView registerDealText;

    /**
     * register
     */
    private TextView registerText;

    /**
     * Keeps the profile from the most recent successful LoginEvent.
     */
    private ProfileDTO profile;

    /**
     * The body is empty on purpose, so the annotations do all the work: the three arguments are
     * tagged as the id, from and type of the traced event.
     */
    @EventTrace("app-detail_login")
    private void analyPswLoginResult(@EventTraceParam("id") String phone, @EventTraceParam("from") String from,
                    @EventTraceParam("type") String type) {
        // 由 EventTrace 切面上报
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loginwithpsw;
    }

    @Override
    protected void initialize() {
        findViews();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.psw_login);// 设置标题
        // Set on every start, not once, so the inherited page marker is restored whenever this
        // screen returns to the front.
        loginPage = 2;
    }

    @Override
    protected void findViews() {
        phoneEdit = (PhoneBaseEditTextView) getContentView().findViewById(R.id.et_phone);
        cleanPhoneButton = (Button) getContentView().findViewById(R.id.bt_clean_phone_number);
        passwordEdit = (EditText) getContentView().findViewById(R.id.et_password);
        cleanPasswordButton = (Button) getContentView().findViewById(R.id.bt_clean_password);
        showPswIcon = (ImageView) getContentView().findViewById(R.id.iv_show_psw);
        signInButton = (Button) getContentView().findViewById(R.id.bt_sign_in);
        forgetPswView = getContentView().findViewById(R.id.forget_psw);
        registerDealText = (TextView) getContentView().findViewById(R.id.tv_register_deal);
        registerText = (TextView) getContentView().findViewById(R.id.tv_register);
        wxLoginIcon = (ImageView) getContentView().findViewById(R.id.iv_login_by_wx);
        // Starts as GONE when no number is prefilled. The watchers below later switch between
        // VISIBLE and INVISIBLE, and INVISIBLE keeps the layout space reserved.
        cleanPhoneButton
                .setVisibility(StringUtils.isEmpty(phoneEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        // password
        showPswIcon.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setListeners() {
        cleanPhoneButton.setOnClickListener(this);
        cleanPasswordButton.setOnClickListener(this);
        showPswIcon.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        forgetPswView.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);

        // Each field's clear button follows its own text, shown only while that field is
        // non-empty.
        phoneEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cleanPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cleanPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    cleanPasswordButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        registerDealText.setOnClickListener(this);
        registerText.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onClick disables the wx icon before starting that login, so coming back to this screen
        // makes it tappable again.
        if ((wxLoginIcon != null)) {
            wxLoginIcon.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving, for example while pushing the forgot-password or
        // register screen.
        AndroidUtils.hideSoftKeyBoard(getActivity(), phoneEdit);
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        switch (v.getId()) {
            case R.id.bt_clean_phone_number:
                phoneEdit.setText("");
                break;
            case R.id.bt_clean_password:
                passwordEdit.setText("");
                break;
            case R.id.iv_show_psw:
                // Passes the current state, not the wanted one. With pswShown false, the text is
                // revealed and the flag becomes true.
                togglePswVisibility(pswShown);
                break;

            case R.id.bt_sign_in:
                // Only a phone number that passes the check reaches the login. The button click is
                // recorded after loginWithPsw runs, even when that method stops early on an empty
                // password.
                if (StringUtils.checkPhoneNum(getActivity(), phoneEdit)) {
                    this.loginWithPsw(phoneEdit.getRealPhoneNum());
                    analyLoginButtonClick("password_login");
                }
                break;
            case R.id.forget_psw: {
                Fragment fragment = new ForgetPswFragment();
                // Adding to the back stack lets Back pop ForgetPswFragment and show this screen
                // again.
                transaction.replace(R.id.content_fragment, fragment, "FORGETPSW");
                transaction.addToBackStack(null);
                transaction.commit();
            }
                break;
            case R.id.tv_register_deal:// 注册协议
                Router.forUrl(getContext(), "https://app.example/activity/html/m2017SepAgreement/html/index.html").navigate();
                break;

            case R.id.iv_login_by_wx:
                // Disabled first so repeated taps cannot start several wx logins before onResume
                // re-enables it.
                wxLoginIcon.setClickable(false);
                loginByWx();
                analyIconClick(getActivity().getTitle().toString());
                break;

            case R.id.tv_register: {
                Fragment fragment = new RegisterFragment().setRegisterType(3);// 普通注册方式
                // Same replace and back-stack pattern as forgot-password, but with no tag.
                transaction.replace(R.id.content_fragment, fragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                analyRegisterNowClick("password_login");
            }
                break;

            default:
                break;
        }
    }

    /**
     * Takes the state before the tap. The icon and the transformation switch to the opposite of
     * currentlyShowing: true masks the text and shows ico_psw_hide.
     */
    private void togglePswVisibility(boolean currentlyShowing) {
        showPswIcon.setImageResource(currentlyShowing ? R.drawable.ico_psw_hide : R.drawable.ico_psw_show);
        passwordEdit.setTransformationMethod(
                currentlyShowing ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        pswShown = !currentlyShowing;
    }

    /**
     * The empty check uses the untrimmed text, while the value that is encrypted and sent is
     * trimmed, so a password made only of spaces passes the check.
     */
    private void loginWithPsw(String phone) {
        /* 验证密码合法性 */
        if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.toastMessage(getActivity(), R.string.input_u_password);
            return;
        }

        // Marks this as a password login, so onProfileFetched takes its non-wx branches.
        loginType = 2;
        BxrControler.loginById(phone,
                DESEncryptUtils.encrypt(passwordEdit.getText().toString().trim()));
        AndroidUtils.hideSoftKeyBoard(getActivity(), phoneEdit);
        // This loading indicator is hidden in onLoginEvent.
        ToastUtil.showLoading(getActivity(), getString(R.string.logining));

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Events reaching this screen while it is not visible are ignored, and the loading
        // indicator is left as it is.
        if (!isVisible()) {
            return;
        }
        ToastUtil.hideLoading();
        // State 1 carries a profile to process. For state 3, error 400 shows the event's own
        // message and any other error shows the generic failure text. All other states do nothing.
        switch (event.state) {
            case 1:
                profile = event.data;
                onProfileFetched(profile);
                break;
            case 3:
                if (event.error == 400) {
                    ToastUtils.toastMessage(getActivity(), (String) event.msg);
                } else {
                    ToastUtils.toastMessage(getActivity(), getString(R.string.login_fail));
                }
                break;
            default:
                break;
        }
        // Login analytics fire only for state 1 with non-null data, after the profile has been
        // handled.
        if (event.state == 1 && event.data != null) {
            analySensorLogin("密码登录",true);
        }
    }

    @Override
    protected void onProfileFetched(ProfileDTO profileDTO) {
        // Statuses 0, 1 and 2 each have a branch. For any other status nothing happens and the
        // transaction is never committed.
        int type = profileDTO.getStatus();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (type) {
            case 0: {
                // For status 0 after a wx login, the saved openId, token and source go to
                // BindPhoneFragment. After a password login, the same status shows the account or
                // password error.
                if (loginType == 1) {// wx 登录，跳转到绑定手机页面
                    analyWXAuthResult("password_login", "success");
                    Fragment fragment = BindPhoneFragment.newInstance(wxOpenId, wxAccessToken, loginSource);
                    transaction.replace(R.id.content_fragment, fragment, "BINDPHONE");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    analyWXLoginResult("password_login", "account_bind");
                } else {
                    ToastUtils.toastMessage(getActivity(), getString(R.string.err_account_psw));
                    analyLoginJump(3, 1, getCurrentPageName(), loginSource);
                }
                break;
            }
            case 1: {
                if (loginType == 1) {// wx 登录
                    analyWXAuthResult("password_login", "success");
                    analyWXLoginResult("password_login", "login");
                    analyLoginJump(2, 0, getCurrentPageName(), loginSource);
                    RegisterNameNCompanyFragment.handleProfileAlert(getContext(), profileDTO);
                } else {//账号密码登录
                    // Example: a password login with status 1 saves the phone number, records type
                    // "login", caches the profile and posts LoginSuccessEvent.
                    phoneEdit.savePhoneNum();
                    analyLoginJump(3, 0, getCurrentPageName(), loginSource);
                    analyPswLoginResult(phoneEdit.getRealPhoneNum(), LoginActivity.getFrom(), "login");
                }
                // Done for both login types, only on status 1 and after the branch analytics.
                AccountManager.getInstance().setProfile(profileDTO.getProfile());// 缓存profile
                EventBus.getDefault().post(new LoginSuccessEvent());// 发出登录成功的消息
                break;
            }
            case 2: {// 完善资料
                if (loginType == 1) {// wx 登录
                    analyWXAuthResult("password_login", "success");
                    analyWXLoginResult("password_login", "information_improve");
                    analyLoginJump(2, 2, getCurrentPageName(), loginSource);
                } else {
                    phoneEdit.savePhoneNum();
                    analyLoginJump(3, 2, getCurrentPageName(), loginSource);
                    analyPswLoginResult(phoneEdit.getRealPhoneNum(), LoginActivity.getFrom(), "information_improve");
                }
                // For status 2 both login types end here. Unlike status 1, no profile is cached
                // and no LoginSuccessEvent is posted.
                Fragment fragment = new PerfectDetailFragment();
                transaction.replace(R.id.content_fragment, fragment, "PERFECTDETAIL");
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }
    }
}
