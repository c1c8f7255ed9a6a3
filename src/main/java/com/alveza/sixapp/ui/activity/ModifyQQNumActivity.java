/*
 * One screen edits either the QQ number or the WeChat id, chosen by the "type" intent extra, which
 * defaults to TYPE_QQ. initViews reads the type, then updateTitleAndHint sets the title, hint and
 * starting text, and for QQ a numeric keyboard. Saving runs the matching length check and closes
 * at once if the text equals the stored value; otherwise it shows progress and calls
 * UserController. The UploadProfileEvent handler saves the trimmed text under the key chosen by
 * event.position and closes on success. A text watcher toggles the clear button and, for WeChat,
 * strips a leading character that is not a letter or digit.
 */
package com.alveza.sixapp.ui.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyQQNumActivity extends ToolBarCommonActivity {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIXIN = 2;
    private EditText input;
    private RelativeLayout cleanButton;

    private TextView rulesInfo;

    /**
     * Accepts 5 to 13 characters inclusive. For example, 4 or 14 characters show the limit toast
     * and return false.
     */
    private boolean isQQValid() {
        if (input.getText().length() < 5 || input.getText().length() > 13) {
            ToastUtils.toastMessage(this, getString(R.string.info_qq_limit));
            return false;
        }
        return true;
    }

    /**
     * Accepts 6 to 20 characters inclusive.
     */
    private boolean isWeixinValid() {
        if (input.getText().length() < 6 || input.getText().length() > 20) {
            ToastUtils.toastMessage(this, getString(R.string.info_wecht_error));
            return false;
        }
        return true;
    }

    /**
     * Set from the intent in initViews. Its value picks the title and hint setup, the save path
     * and whether the watcher applies the WeChat rule.
     */
    int type = TYPE_QQ;

    private void saveQQ() {
        if (isQQValid()) {
            // Unchanged input counts as success without a request: a toast, then finish. The
            // comparison uses the untrimmed text, while the request sends the trimmed text.
            if (input.getText().toString().equals(AccountManager.getInstance().getAccount().qq)) {
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                finish();
                return;
            }

            showProgress();
            UserController.setQQ(input.getText().toString().trim(), TYPE_QQ);
        }
    }

    private void saveWeixin() {
        if (isWeixinValid()) {
            if (input.getText().toString().equals(AccountManager.getInstance().getAccount().weixin)) {
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                finish();
                return;
            }
            showProgress();
            UserController.setWeixin(input.getText().toString().trim(), TYPE_WEIXIN);
        }
    }

    private void updateTitleAndHint() {
        switch (type) {
            case TYPE_QQ:
                setTitle(getString(R.string.info_qq));
                input.setHint(getString(R.string.info_input_qq));
                input.setText(AccountManager.getInstance().getAccount().qq);
                // Only the QQ branch limits the keyboard to numbers; WeChat keeps the layout's
                // input type.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_WEIXIN:
                setTitle(getString(R.string.info_weixin));
                input.setHint(getString(R.string.info_input_wecht));
                input.setText(AccountManager.getInstance().getAccount().weixin);
                // Only the WeChat branch shows the rules text; initViews hides it first.
                rulesInfo.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void saveByType() {
        switch (type) {
            case TYPE_QQ:
                saveQQ();
                break;
            case TYPE_WEIXIN:
                saveWeixin();
                break;
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_modify_qqnum);
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.clean_qq:
                input.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        if (isFinishing()) {
            return;
        }

        switch (event.state) {
            case 1:
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                // Positions 1 and 2 equal TYPE_QQ and TYPE_WEIXIN, the values passed with setQQ
                // and setWeixin. Any other position saves nothing but still finishes.
                switch (event.position) {
                    case 1:
                        AccountManager.getInstance().saveField(AccountManager.NameKey.QQ, input.getText()
                                .toString().trim());
                        break;
                    case 2:
                        AccountManager.getInstance().saveField(AccountManager.NameKey.WEIXIN, input.getText()
                                .toString().trim());
                        break;
                }
                finish();
                break;
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
        }
        hideProgress();
    }

    protected void bindListeners() {
        cleanButton.setOnClickListener(this);

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button shows only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (!TextUtils.isEmpty(s)) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // a WeChat id must start with a letter or digit
                if (type == TYPE_WEIXIN) {
                    if (s != null && s.length() > 0) {
                        // find() on this pattern succeeds only when the first character is an
                        // ASCII letter or digit; otherwise that first character is removed, so
                        // "_ab" becomes "ab". Changing s inside afterTextChanged calls the
                        // watchers again, so several bad leading characters are removed one per
                        // pass.
                        Pattern pattern = Pattern.compile("^[0-9a-zA-Z].?");
                        Matcher matcher = pattern.matcher(s.toString());
                        if (!matcher.find())
                            s.replace(0, 1, "");
                    }
                }
            }
        });
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        saveByType();
    }

    protected void initViews() {
        // Must be read before updateTitleAndHint, which depends on it.
        type = getIntent().getIntExtra("type", TYPE_QQ);
        input = (EditText) findViewById(R.id.et_qq);
        cleanButton = (RelativeLayout) findViewById(R.id.clean_qq);

        setRightButtonText(R.string.save);

        rulesInfo = (TextView) findViewById(R.id.input_content_rules_info);
        // Hidden by default; only the WeChat branch of updateTitleAndHint shows it.
        rulesInfo.setVisibility(View.GONE);
        updateTitleAndHint();

        Editable editable = input.getText();
        // Puts the cursor after the value pre-filled by updateTitleAndHint.
        Selection.setSelection(editable, editable.length());
    }

}
