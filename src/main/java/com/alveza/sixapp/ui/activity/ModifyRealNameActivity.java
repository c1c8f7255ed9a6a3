/*
 * Edits the user's real name. It pre-fills the name from the stored account and empties the field
 * when the clean button is tapped. On save, if StringUtils.isChineseName passes, the trimmed text
 * goes through UserController.setRealName when it differs from the stored name. A successful
 * UploadProfileEvent saves the trimmed text to AccountManager, posts InfoUpdateEvent and closes
 * the screen with RESULT_OK; a failure shows a toast, and progress is hidden in every case.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyRealNameActivity extends ToolBarCommonActivity {
    private ImageButton cleanButton;
    private EditText nameInput;

    /**
     * A non-Activity context falls back to a new-task start, with no result delivered.
     */
    public static void startForResult(Context cxt, int requestCode) {
        if (null == cxt) {
            return;
        }
        Intent it = new Intent(cxt, ModifyRealNameActivity.class);
        if (!(cxt instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(it);
            return;
        }
        Activity activity = (Activity) cxt;
        activity.startActivityForResult(it, requestCode);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_modify_realname);
    }

    @Override
    protected void initial() {
        initViews();
        bindClickListeners();
        loadRealName();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clean_btn:
                // Clearing the field leaves the screen open; the name is sent only from
                // rightAction.
                nameInput.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        if (isFinishing()) {
            return;
        }

        switch (event.state) {
            case 1:
                AccountManager.getInstance().saveField(AccountManager.NameKey.REALNAME, nameInput.getText().toString()
                        .trim());
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                setResult(RESULT_OK);
                // Posted after the local save, so subscribers that read AccountManager see the new
                // name.
                EventBus.getDefault().post(new InfoUpdateEvent());
                finish();
                break;
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
        }
        hideProgress();

    }

    protected void loadRealName() {
        Account account = AccountManager.getInstance().getAccount();
        nameInput.setText(account.realName);
        Editable editable = nameInput.getText();
        // Puts the cursor after the loaded name.
        Selection.setSelection(editable, editable.length());
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Nothing is sent unless the name check on the input passes.
        if (StringUtils.isChineseName(this, nameInput)) {
            saveRealName();
        }
    }

    protected void bindClickListeners() {
        cleanButton.setOnClickListener(this);
    }

    protected void initViews() {
        setTitle(getString(R.string.info_realname));

        nameInput = (EditText) findViewById(R.id.et_real_name);
        cleanButton = (ImageButton) findViewById(R.id.clean_btn);

        setRightButtonText(R.string.save);
    }

    public void saveRealName() {
        // The stored name is compared with the untrimmed input. An identical name sends nothing
        // and leaves the screen open.
        if (!AccountManager.getInstance().getAccount().realName.equals(nameInput.getText().toString())) {
            showProgress();
            UserController.setRealName(nameInput.getText().toString().trim());
        }
    }

}
