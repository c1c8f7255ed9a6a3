/*
 * Collects a real name, an ID card number and a 26-character practising licence number, pre-fills
 * them from the stored account and submits them through UserController. Text watchers on the three
 * inputs keep the realName, idCard and licenseCode fields in sync and enable the toolbar save
 * button only when all three are non-empty. The stored ID number is shown with its middle replaced
 * by a mask. The first user edit that leaves the mask in place clears the field, and a mask still
 * present at submit time is swapped for the stored number. The upload result arrives as an
 * UploadProfileEvent, which saves the values to AccountManager on success and closes the screen.
 */
package com.alveza.sixapp.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.base.filter.PureChineseFilter;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeLicenseActivity extends ToolBarCommonActivity implements TextWatcher {
    /**
     * Ten asterisks that take the place of the hidden middle of the ID number; the length matches
     * the span 4..14 replaced in loadAccountInfo.
     */
    private static final String MASK = "**********";
    private EditText realNameInput;

    private EditText licenseInput;
    private EditText idCardInput;
    private TextView tipsView;

    private DefaultLoadController loadController;
    private String realName;
    private String idCard;
    private String licenseCode;

    private Account account;
    /**
     * Stays true until the first change to the ID field is seen, so the setText of the masked
     * number in loadAccountInfo is not treated as a user edit.
     */
    private boolean idCardMaskPending = true;

    /**
     * Called on every change to the ID field. The first call only clears the pending flag. Later
     * calls empty the field when the text still contains the mask, so a user who starts editing a
     * masked number must type it in full. Text without the mask, including the empty text this
     * call produces, is left alone.
     */
    private void clearMaskedIdCard(String text) {
        if (idCardMaskPending || text == null || !text.contains(MASK)) {
            idCardMaskPending = false;
            return;
        }
        idCardInput.setText("");
    }

    /**
     * Works on the values captured by the last refreshSubmitState. A still-masked ID is replaced
     * by the stored account number, so an unchanged ID passes the format check and is the value
     * uploaded and later saved. Each failing check shows a toast and returns false. The name gets
     * no check here beyond the non-empty rule that gates the button.
     */
    private boolean validateInputs() {
        if (idCard.contains(MASK)) {
            idCard = account.idCard;
        }
        if (!StringUtils.isIDcard(idCard)) {
            ToastUtils.toastMessage(this, "身份证号格式有误");
            return false;
        }
        // Exactly 26 characters are required; null is also rejected.
        if (licenseCode == null || licenseCode.length() != 26) {
            ToastUtils.toastMessage(this, "执业证号格式有误，请输入26位数字");
            return false;
        }
        return true;
    }


    private void initViews() {
        tipsView = findViewById(R.id.tv_license_tips);
        realNameInput = findViewById(R.id.et_real_name);
        idCardInput = findViewById(R.id.et_id_card);
        licenseInput = findViewById(R.id.et_license_code);

        // The name input accepts only what PureChineseFilter lets through, up to at most 6
        // characters.
        InputFilter[] realNameFilters = {
                new PureChineseFilter(),
                new InputFilter.LengthFilter(6)
        };
        realNameInput.setFilters(realNameFilters);
        realNameInput.addTextChangedListener(this);
        licenseInput.addTextChangedListener(this);
        // The ID field has its own watcher so that mask clearing runs before the button state is
        // recomputed.
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearMaskedIdCard(s.toString());
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setTitle(R.string.info_license);
        setRightButtonText(R.string.save);

        // Every "*" in the tips text is highlighted in #FF4242.
        tipsView.setText(SearchHelper.highlightKeywordsAsText(getString(R.string.me_license_tips),
                new String[]{"*"}, "#FF4242"));

        // Runs after the watchers are attached, so the setText calls inside it fire them, and the
        // first change to the ID field uses up idCardMaskPending.
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        account = AccountManager.getInstance().getAccount();
        // With no stored account nothing is pre-filled and the inputs stay editable.
        if (account == null) return;

        // An idvStatus of 0, 1 or 2 hides the save button and disables all three inputs; null or
        // any other value leaves them editable.
        boolean hasCertified = account.idvStatus != null &&
                (account.idvStatus == 0 || account.idvStatus == 1 ||
                        account.idvStatus == 2);

        setRightButtonVisible(!hasCertified);

        realNameInput.setEnabled(!hasCertified);
        idCardInput.setEnabled(!hasCertified);
        licenseInput.setEnabled(!hasCertified);

        realNameInput.setText(account.certifiedName);

        // Example: an 18-character ID keeps characters 0-3 and 14-17 and shows ten asterisks
        // between them. IDs of 14 characters or fewer are shown in full.
        StringBuffer buffer = new StringBuffer(account.idCard == null ? "" : account.idCard);
        if (buffer.length() > 14) {
            buffer = buffer.replace(4, 14, "**********");
        }
        idCardInput.setText(buffer.toString());

        licenseInput.setText(account.idvLawyerLicense);
        // A locked account with no licence number shows the me_license_is_apply hint instead of
        // the input prompt.
        licenseInput.setHint(hasCertified && StringUtils.isEmpty(account.idvLawyerLicense) ?
                R.string.me_license_is_apply : R.string.me_license_code_input);

        // Captures the filled-in values and sets the save button from them.
        refreshSubmitState();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_me_license);
    }

    @Override
    protected void initial() {
        loadController = new DefaultLoadController(this);

        initViews();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshSubmitState();
    }

    /**
     * Takes a snapshot of the trimmed text of all three inputs. validateInputs, rightAction and
     * the success handler read these fields, so they always see the values as of the latest
     * change.
     */
    private void refreshSubmitState() {
        realName = realNameInput.getText().toString().trim();
        idCard = idCardInput.getText().toString().trim();
        licenseCode = licenseInput.getText().toString().trim();

        setRightButtonEnabled(StringUtils.isNotEmpty(realName)
                && StringUtils.isNotEmpty(idCard)
                && StringUtils.isNotEmpty(licenseCode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        if (isFinishing()) {
            return;
        }

        // Progress is cleared for every result state. Only state 1 (save_success toast) and state
        // 3 (save_fail toast) get further handling.
        loadController.setState(0);
        switch (event.state) {
            case 1:
                // Saves the snapshot fields. idCard already holds the full stored number if the
                // field was still masked when submitted.
                AccountManager.getInstance().saveField(AccountManager.NameKey.CERTIFIEN_NAME, realName);
                AccountManager.getInstance().saveField(AccountManager.NameKey.ID_CARD, idCard);
                AccountManager.getInstance().saveField(AccountManager.NameKey.IDV_LAWYER_LICENSE, licenseCode);
                ToastUtils.toastMessage(this, getString(R.string.save_success));
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.save_fail));
                break;
        }


    }

    @Override
    protected void rightAction() {
        // Progress is shown before validation and reset to 0 if validation fails. When validation
        // passes it stays until onUploadProfileEvent clears it.
        loadController.setStateAndData(1, "just_show_progress");

        // check data
        if (!validateInputs()) {
            loadController.setState(0);
            return;
        }

        UserController.setLicense(realName, idCard, licenseCode);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
