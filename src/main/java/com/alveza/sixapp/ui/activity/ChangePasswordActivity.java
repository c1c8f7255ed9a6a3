/*
 * Screen for changing the account password, with three fields for the old, new and confirmation
 * password, each paired with a clear button. Text watchers keep every clear button visible only
 * while its field has text, and keep submit enabled only while all three trimmed fields are
 * non-empty. On submit, validateInputs checks the new password's format and that it matches the
 * confirmation. The old and new passwords are then DES-encrypted and sent through UserStore on a
 * Bolts background task. The result is handled on the UI thread, where it shows a toast and closes
 * the screen on success.
 */
package com.alveza.sixapp.ui.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.filter.NoneChineseFilter;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ChangePswDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MTextWatcher;

import java.util.concurrent.Callable;

public class ChangePasswordActivity extends ToolBarCommonActivity
{
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button cleanOldButton;
    private Button cleanNewButton;
    private Button cleanConfirmButton;
    private Button submitButton;


    @EventTrace("app-owner-set-aboutus")
    @Override
    protected void initial() {
        initViews();
        bindListeners();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_change_psw);
    }

    private void initViews() {
        setTitle(R.string.set_change_password);
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        cleanOldButton = (Button) findViewById(R.id.bt_clean_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_password);
        cleanNewButton = (Button) findViewById(R.id.bt_clean_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_password_again);
        cleanConfirmButton = (Button) findViewById(R.id.bt_clean_password_again);
        submitButton = (Button) findViewById(R.id.bt_submit);
        // Starts disabled because every field is empty at first; the watchers re-enable it once
        // allFieldsFilled returns true.
        submitButton.setEnabled(false);

    }

    protected void bindListeners() {
        // The activity itself handles these clicks, and onClick dispatches on the view id.
        cleanOldButton.setOnClickListener(this);
        cleanNewButton.setOnClickListener(this);
        cleanConfirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One filter array is shared by all three fields; setFilters replaces any filters the
        // layout declared.
        InputFilter[] filters = {new NoneChineseFilter()};
        oldPasswordEdit.setFilters(filters);
        newPasswordEdit.setFilters(filters);
        confirmPasswordEdit.setFilters(filters);

        // Each watcher decides its clear button from the raw text but decides submit from trimmed
        // text, so a field holding only "  " shows its clear button while submit stays disabled.
        oldPasswordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    cleanOldButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanOldButton.setVisibility(View.VISIBLE);
                }
                submitButton.setEnabled(allFieldsFilled());
            }
        });

        newPasswordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cleanNewButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanNewButton.setVisibility(View.VISIBLE);
                }
                submitButton.setEnabled(allFieldsFilled());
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
                submitButton.setEnabled(allFieldsFilled());
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_clean_old_password:
                // Clearing the text fires this field's watcher, which hides the clear button and
                // disables submit.
                oldPasswordEdit.setText("");
                break;

            case R.id.bt_clean_password:
                newPasswordEdit.setText("");
                break;

            case R.id.bt_clean_password_again:
                confirmPasswordEdit.setText("");
                break;

            case R.id.bt_submit:
                // Only format and match are checked here; allFieldsFilled has already guaranteed
                // that no field is blank.
                if(validateInputs()) {
                    submitPasswordChange();
                }
                break;
        }
        // Placed after the switch so that every click is tracked, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean allFieldsFilled() {
        // The values are trimmed first, so whitespace-only input counts as empty.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        return StringUtils.isNotEmpty(oldPassword) &&
                StringUtils.isNotEmpty(newPassword) &&
                StringUtils.isNotEmpty(confirmPassword);
    }

    /**
     * 验证输入框中信息
     */
    private boolean validateInputs() {
        // The old password is not checked here. The comparison uses trimmed values, so "abc123 "
        // and "abc123" count as equal.
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        boolean valid = false;

        // Format is checked before the match, so a malformed new password reports only the format
        // message, even when the two fields also differ.
        if (!StringUtils.isPassword(newPassword)) {//格式验证
            ToastUtils.toastMessage(ChangePasswordActivity.this, R.string.psw_new_is_wrongful);
        } else if (!newPassword.equals(confirmPassword)) {//两次输入是否一致
            ToastUtils.toastMessage(ChangePasswordActivity.this, R.string.psw_new_and_confirm_no_same);
        } else {
            valid = true;
        }
        return valid;
    }

    private void submitPasswordChange() {
        // The text is read on the UI thread before the work moves to the background, so the
        // background call never touches the EditText widgets.
        final String oldPassword = oldPasswordEdit.getText().toString().trim();
        final String newPassword = newPasswordEdit.getText().toString().trim();
        // Every path through handleResult starts with hideLoading, so this spinner is always
        // dismissed.
        showLoading();

        // Any exception thrown by the encryption or by changPassword marks the Bolts task as
        // faulted instead of escaping.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return requestChangePassword();
            }

            public ChangePswDTO requestChangePassword() throws Exception {
                UserStore userStore = ServiceManager.getService(UserStore.class);
                // Both passwords pass through DESEncryptUtils.encrypt before they reach
                // UserStore.changPassword.
                ChangePswDTO changePswDTO = userStore.changPassword(DESEncryptUtils.encrypt(oldPassword),
                        DESEncryptUtils.encrypt(newPassword));
                return changePswDTO;
            }
        }).continueWith(new Continuation<ChangePswDTO, Void>() {
            @Override
            public Void then(Task<ChangePswDTO> task) throws Exception {
                return handleResult(task);
            }

            public Void handleResult(Task<ChangePswDTO> task) throws Exception {
                hideLoading();
                ChangePswDTO changePswDTO = task.getResult();
                if (task.isFaulted() || changePswDTO == null) {
                    ToastUtils.toastMessage(ChangePasswordActivity.this, R.string.psw_change_fail);
                } else {
                    // Success needs all three conditions. For example, retCode "200" with
                    // data.result 0 falls through to the generic failure message, while "401" with
                    // a non-empty msg shows the server's own text.
                    if (changePswDTO.retCode.startsWith("2") && changePswDTO.data != null && changePswDTO.data.result == 1) {
                        ToastUtils.toastMessage(ChangePasswordActivity.this, R.string.psw_change_success);
                        // The screen closes only on success, so the user can retry after any
                        // failure.
                        finish();
                    } else if (changePswDTO.retCode.startsWith("4") && StringUtils.isNotEmpty(changePswDTO.msg)) {
                        ToastUtils.toastMessage(ChangePasswordActivity.this, changePswDTO.msg);
                    } else {
                        ToastUtils.toastMessage(ChangePasswordActivity.this, R.string.psw_change_fail);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onNavigationBack() {
        // The base navigation handling runs first, and then the screen is closed explicitly.
        super.onNavigationBack();
        finish();
    }
}
