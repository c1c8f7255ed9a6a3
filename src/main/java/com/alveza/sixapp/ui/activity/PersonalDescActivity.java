/*
 * Edits the user's personal description. The input is prefilled from the stored account, and the
 * toolbar's right button sends the trimmed text through UserController. A later UploadProfileEvent
 * either reports failure, or stores that same trimmed text locally and closes the screen. The
 * loading indicator shown on save is hidden after either outcome.
 */
package com.alveza.sixapp.ui.activity;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalDescActivity extends ToolBarCommonActivity {
    private EditText descInput;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_personaldesc);
        setTitle(getString(R.string.info_desc));
    }

    @Override
    protected void initial() {
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        // A result that arrives while the screen is already closing is dropped whole: no toast, no
        // local write, and hideLoading is not reached.
        if(isFinishing()){
            return;
        }
        // state 1: success, state 3: failure
        switch (event.state) {
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
            case 1:
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                // Stores the field's current trimmed text rather than a value carried by the
                // event, so the local account copy matches what saveDesc sent.
                AccountManager.getInstance().saveField(AccountManager.NameKey.DESCRIPT, descInput.getText().toString().trim());
                finish();
                break;
        }
        // Runs for any state, including states other than 1 and 3, which produce no toast.
        hideLoading();
    }

    protected void initViews() {
        descInput = findViewById(R.id.et_personal_desc);
        setRightButtonText(R.string.save);
        Account account = AccountManager.getInstance().getAccount();
        descInput.setText(account.descript);
        Editable etext = descInput.getText();
        // Puts the caret after the prefilled text, e.g. a 12-character description leaves the
        // caret at index 12.
        Selection.setSelection(etext, etext.length());
    }

    private void saveDesc() {
        // onUploadProfileEvent is where this loading indicator is hidden again.
        showLoading();
        UserController.setPersonalDesc(descInput.getText().toString().trim());
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        saveDesc();
    }

}
