/*
 * Lets the user set a new password with an operation token passed in as the fragment's argument.
 * Both fields share a filter against Chinese input and show their clear buttons only while
 * non-empty. Submit validates the first field with StringUtils.isPasswordOrToast, then requires an
 * exact match with the confirmation before it shows a loading view and calls
 * BxrControler.resetPassword. The result comes back later as a ResetPasswordEvent on the main
 * thread. That handler hides the loading view, logs the outcome, and on success clears the back
 * stack and shows LoginWithPswFragment.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alveza.base.filter.NoneChineseFilter;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ResetPasswordEvent;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPswFragment extends BaseFragment implements View.OnClickListener {
    private EditText passwordEdit;
    private Button cleanPasswordButton;
    private EditText confirmPasswordEdit;
    private Button cleanConfirmButton;
    private Button submitButton;

    /**
     * Read from the arguments in bindViews and sent unchanged with the new password, so it is only
     * set when the fragment comes from newInstance.
     */
    private String operationToken;

    /**
     * The body is empty; onResetPasswordEvent calls it with "success" or "fail" plus the entry
     * source from LoginActivity.getFrom().
     */
    @EventTrace("app-reset_password_submit")
    private void eventLog(@EventTraceParam("type") String type, @EventTraceParam("from") String from) {
    }

    public static ResetPswFragment newInstance(String operationToken) {
        ResetPswFragment resetPswFragment = new ResetPswFragment();
        Bundle bundle = new Bundle();
        bundle.putString("operationToken", operationToken);
        resetPswFragment.setArguments(bundle);
        return resetPswFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_psw;
    }

    @Override
    protected void initView() {
        // bindViews must run first, because setupListeners dereferences every view that bindViews
        // looks up.
        bindViews();
        setupListeners();
    }

    protected void bindViews() {
        operationToken = getArguments().getString("operationToken");
        passwordEdit = (EditText) getContentView().findViewById(R.id.et_password);
        cleanPasswordButton = (Button) getContentView().findViewById(R.id.bt_clean_password);
        confirmPasswordEdit = (EditText) getContentView().findViewById(R.id.et_password_again);
        cleanConfirmButton = (Button) getContentView().findViewById(R.id.bt_clean_password_again);
        submitButton = (Button) getContentView().findViewById(R.id.bt_submit);
    }

    protected void setupListeners() {
        cleanPasswordButton.setOnClickListener(this);
        cleanConfirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // filter out chinese text
        InputFilter filter = new NoneChineseFilter();
        // One array is shared by both fields, so the password and its confirmation always apply
        // the same filter set.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = filter;
        passwordEdit.setFilters(filters);
        confirmPasswordEdit.setFilters(filters);

        passwordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmPasswordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanConfirmButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanConfirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clean_password:
                passwordEdit.setText("");
                break;
            case R.id.bt_clean_password_again:
                confirmPasswordEdit.setText("");
                break;
            case R.id.bt_submit:
                // Only the first field is validated here; the confirmation is compared against it
                // afterwards in submitPassword.
                boolean valid = StringUtils.isPasswordOrToast(getActivity(), passwordEdit.getText().toString());
                if (valid) {
                    submitPassword();
                }
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The comparison is exact and untrimmed, so "abc123" and "abc123 " count as different and
        // show psw_not_same.
        if (!password.equals(confirmPassword)) {
            ToastUtils.toastMessage(getActivity(), R.string.psw_not_same);
        } else {
            ((BaseActivity) getActivity()).showLoading();
            // The loading view shown just before stays up until onResetPasswordEvent arrives.
            BxrControler.resetPassword(operationToken, passwordEdit.getText().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordEvent(ResetPasswordEvent event) {
        // Events that arrive after the view is gone return early, before the activity is cast or
        // the fragment manager is used.
        if (isViewDestroyed()) {
            return;
        }
        BaseActivity loginActivity = (BaseActivity) getActivity();
        loginActivity.hideLoading();

        // Only states 1 and 3 are handled; for any other state the loading view is hidden and no
        // message or log follows.
        switch (event.state) {
            case 1:
                eventLog("success", LoginActivity.getFrom());
                ToastUtils.toastMessage(getActivity(), R.string.reset_psw_success);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_fragment, new LoginWithPswFragment());
                // popBackStack and commit are both queued on the manager and run in call order, so
                // the whole back stack is popped before LoginWithPswFragment replaces the current
                // content.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
                break;
            case 3:
                eventLog("fail", LoginActivity.getFrom());
                ToastUtils.toastMessage(getActivity(), R.string.reset_psw_fail);
                break;
        }
    }

}
