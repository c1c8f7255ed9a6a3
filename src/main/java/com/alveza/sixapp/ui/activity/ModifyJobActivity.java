/*
 * Edits the job title. It loads the title from the stored account with the cursor at the end, and
 * on toolbar save sends it through UserController.setJob if it differs from the stored value. A
 * successful UploadProfileEvent saves the trimmed text locally, posts InfoUpdateEvent and closes
 * the screen with RESULT_OK.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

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

public class ModifyJobActivity extends ToolBarCommonActivity {
    private EditText jobInput;

    /**
     * A non-Activity context starts the screen in a new task, and requestCode is ignored because
     * no result can come back.
     */
    public static void startForResult(Context cxt, int requestCode) {
        if (null == cxt) {
            return;
        }
        Intent it = new Intent(cxt, ModifyJobActivity.class);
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
        setContentView(R.layout.activity_modify_job);
    }

    @Override
    protected void initial() {
        initViews();
        loadJob();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        if (isFinishing()) {
            return;
        }

        switch (event.state) {
            case 1:
                AccountManager.getInstance().saveField(AccountManager.NameKey.JOB_TITLE, jobInput.getText()
                        .toString().trim());
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                setResult(RESULT_OK);
                // Tells other subscribers the profile changed, after the new value has been saved
                // locally.
                EventBus.getDefault().post(new InfoUpdateEvent());
                finish();

                break;
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
        }
        // Progress is hidden whatever the state.
        hideProgress();
    }

    protected void loadJob() {
        Account account = AccountManager.getInstance().getAccount();

        jobInput.setText(account.jobTitle);
        Editable editable = jobInput.getText();
        // Places the cursor after the loaded text.
        Selection.setSelection(editable, editable.length());
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        saveJob();
    }

    protected void initViews() {
        setTitle(getString(R.string.info_position));

        jobInput = (EditText) findViewById(R.id.et_job);

        setRightButtonText(R.string.save);
    }

    public void saveJob() {
        // The untrimmed text is compared with the stored title. An unchanged value does nothing:
        // no request, no toast and no finish. The request sends this untrimmed text, while the
        // success handler saves the trimmed text.
        String registerJob = jobInput.getText().toString();
        if (!registerJob.equals(AccountManager.getInstance().getAccount().jobTitle)) {
            showProgress();
            UserController.setJob(registerJob);
        }
    }

}
