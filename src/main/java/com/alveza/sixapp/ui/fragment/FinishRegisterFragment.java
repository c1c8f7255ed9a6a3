/*
 * Collects a real name and a password to finish sign-up for a phone number, optionally tied to a
 * third-party account by unionId and openId. Submitting validates both fields, disables the
 * button, shows the host's loading state and passes the encrypted password to UserController; the
 * outcome arrives as a FinishRegisterEvent handled on the main thread. State 1 stores the profile
 * and then either returns to the previous step or posts a login success and closes the activity;
 * state 3 shows a network error. The host must be a LoginActivity, because getActivity() is cast
 * to it.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.util.DESEncryptUtils;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FinishRegisterFragment extends BaseFragment implements View.OnClickListener {
    private String phone;
    private EditText realNameInput;
    private EditText passwordInput;
    private Button submitButton;
    private String unionId;
    private String openId;
    Button cleanRealNameButton;
    Button cleanPasswordButton;

    /**
     * This factory leaves the union and open ids unset, and bindViews then reads them as empty
     * strings.
     */
    public static FinishRegisterFragment newInstance(String phone) {
        FinishRegisterFragment fragment = new FinishRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FinishRegisterFragment newInstance(String phone,String unionId,String openId) {
        FinishRegisterFragment fragment = new FinishRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_phone", phone);
        bundle.putString("_union_id",unionId);
        bundle.putString("_open_id",openId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finish_register;
    }

    @Override
    protected void initView() {
        bindViews();
        setListeners();
        getActivity().setTitle(R.string.finish_register);
    }

    protected void bindViews() {
        AnalyManager.getInstance().recordEvent(getActivity(),"login-06",getString(R.string.register_enter_page));
        // Arguments exist only when the fragment comes from one of the newInstance factories.
        phone = getArguments().getString("_phone");
        // The "" default means UserController gets empty strings rather than null when no ids were
        // stored or they were stored as null.
        unionId=getArguments().getString("_union_id","");
        openId=getArguments().getString("_open_id","");
        realNameInput = ((EditText) getRootView().findViewById(R.id.et_real_name));
        cleanRealNameButton = ((Button) getRootView().findViewById(R.id.bt_clean_real_name));
        passwordInput = (EditText) getRootView().findViewById(R.id.et_password);
        cleanPasswordButton = ((Button) getRootView().findViewById(R.id.bt_clean_password));
        submitButton = (Button) getRootView().findViewById(R.id.bt_submit);
    }

    protected void setListeners() {
        cleanRealNameButton.setOnClickListener(this);
        cleanPasswordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Each clear button is shown only while its field holds text, and it is hidden again when
        // the field empties.
        realNameInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanRealNameButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanRealNameButton.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.bt_clean_password:
                passwordInput.setText("");
                break;
            case R.id.bt_clean_real_name:
                realNameInput.setText("");
                break;
            case R.id.bt_submit:
                // && short-circuits, so the password is checked only after the name passes.
                if (StringUtils.validateName(getActivity(), realNameInput)
                        && StringUtils.validatePassword(getActivity(), passwordInput)) {
                    submitRegistration();
                }
                break;
        }
    }

    private void submitRegistration() {
        // Disabled so that repeated taps cannot send a second request; it is enabled again when
        // the result event arrives.
        submitButton.setEnabled(false);
        // Both inputs are trimmed, and the password is encrypted with DESEncryptUtils before being
        // handed on.
        UserController.finishRegister(phone, DESEncryptUtils.encrypt(passwordInput.getText().toString().trim()),
                realNameInput.getText().toString().trim(),unionId,openId);
        ((LoginActivity) getActivity()).showLoading();
    }

    public void onEventMainThread(FinishRegisterEvent event) {
        ((LoginActivity) getActivity()).hideLoading();
        // Re-enabled for every result state, so a failed attempt can be submitted again.
        submitButton.setEnabled(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", LoginActivity.getSource());
        params.put("id", phone);
        // Any state other than 1 or 3 skips both branches but still records the commit event,
        // without a "type" entry.
        switch (event.state) {
            case 1:
                AnalyManager.getInstance().recordEvent(getActivity(), "login-06-t", getString(R.string.register_success));
                ProfileDTO profile = event.data;
                AccountManager.getInstance().setProfile(profile.getProfile());
                // In the register flow the activity goes back a step instead of finishing, and no
                // login success event is posted.
                if (((LoginActivity) getActivity()).isRegisterFlow) {
                    ((LoginActivity) getActivity()).returnToPrevious();
                } else {
                    // 通知注册成功
                    LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
                    // Subscribers to LoginSuccessEvent receive id 1000 on this path.
                    loginSuccessEvent.id = 1000;
                    EventBus.getDefault().post(loginSuccessEvent);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                params.put("type","success");
                break;
            case 3:
                ToastUtils.showToast((Context) getActivity(), (CharSequence) getString(R.string.error_bad_network));
                AnalyManager.getInstance().recordEvent(getActivity(), "login-06-t", getString(R.string.register_fail));
                params.put("type","fail");
        }
        // One commit event is recorded per result, carrying the source and the phone, plus the
        // outcome type for states 1 and 3.
        AnalyManager.getInstance().recordEventCommit(getActivity(),"app-register-commit",params,true);
    }
}
