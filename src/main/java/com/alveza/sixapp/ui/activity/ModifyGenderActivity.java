/*
 * Lets the user pick male or female from two rows and saves the choice as soon as a row is tapped.
 * A tap updates the check icons and selectedGender. If the choice differs from the gender loaded
 * from AccountManager, progress is shown and UserController.setGender is called; otherwise the
 * screen closes. The UploadProfileEvent result saves the new gender locally and finishes on
 * success, or shows a failure toast, and hides progress in every case.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyGenderActivity extends ToolBarCommonActivity {
    private static final String TAG = ModifyGenderActivity.class.getSimpleName();

    private RelativeLayout maleOption;
    private RelativeLayout femaleOption;
    private ImageView maleCheckedIcon;
    private ImageView femaleCheckedIcon;
    /**
     * The current choice as a gender code (1 male, 0 female). It is compared with originalGender
     * to decide whether a tap needs a save.
     */
    private int selectedGender;
    private int originalGender;

    // gender codes: 1 = male, 0 = female
    private void showGender(boolean isMale) {
        if (isMale) {
            maleCheckedIcon.setVisibility(View.VISIBLE);
            femaleCheckedIcon.setVisibility(View.INVISIBLE);
            selectedGender = 1;
            return;
        }
        maleCheckedIcon.setVisibility(View.INVISIBLE);
        femaleCheckedIcon.setVisibility(View.VISIBLE);
        selectedGender = 0;
    }

    /**
     * A non-Activity context cannot receive a result, so this falls back to a plain start in a new
     * task and requestCode is ignored.
     */
    public static void startForResult(Context cxt, int requestCode) {
        if (null == cxt) {
            return;
        }
        Intent it = new Intent(cxt, ModifyGenderActivity.class);
        if (!(cxt instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(it);
            return;
        }
        Activity activity = (Activity) cxt;
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which Android requires to
     * start an activity.
     */
    public static void start(Context cxt) {
        if (null == cxt) {
            return;
        }
        Intent it = new Intent(cxt, ModifyGenderActivity.class);
        if (!(cxt instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(it);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activtiy_modify_gender);
    }

    @Override
    protected void initial() {
        // Views must be looked up before listeners are bound and before loadGender touches the
        // icons.
        initViews();
        bindClickListeners();
        loadGender();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_gender_male:
                showGender(true);
                break;
            case R.id.rl_gender_female:
                showGender(false);
                break;
        }
        // Tapping the row that matches the loaded gender closes the screen without sending a
        // request.
        if (selectedGender != originalGender) {
            saveGender();
        } else {
            finish();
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
                // Stores selectedGender, which is the value the request was sent with.
                AccountManager.getInstance().saveField(AccountManager.NameKey.GENDER, Integer.valueOf(selectedGender));
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
        }
        // Runs for every state, including states not matched above.
        hideProgress();
    }

    protected void loadGender() {
        // Both fields start at the stored gender. Any stored value other than 1 shows the female
        // check, and showGender then sets selectedGender to 0.
        selectedGender = originalGender = AccountManager.getInstance().getAccount().gender;
        showGender(originalGender == 1);
    }

    protected void bindClickListeners() {
        maleOption.setOnClickListener(this);
        femaleOption.setOnClickListener(this);
    }

    protected void initViews() {
        setTitle(getString(R.string.info_gender));

        maleOption = (RelativeLayout) findViewById(R.id.rl_gender_male);
        femaleOption = (RelativeLayout) findViewById(R.id.rl_gender_female);
        maleCheckedIcon = (ImageView) findViewById(R.id.male_checked);
        femaleCheckedIcon = (ImageView) findViewById(R.id.female_checked);
    }

    public void saveGender() {
        showProgress();
        UserController.setGender(selectedGender);
    }


}
