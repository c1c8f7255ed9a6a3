/*
 * Runs the launch screen. After a version change it asks the user to accept an agreement before
 * app services start, then after a one-second delay it shows either the app guide or the start
 * picture. setupViews calls checkAgreementDialog, which either opens AgreementTipsDialog with
 * services off or starts services at once. initial then shows the start fragment, unless that
 * dialog is pending, in which case accepting it does so. The flag
 * "pref_secret_agreement_dialog_showed" keeps the dialog from returning once accepted.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.AppConfigureController;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.ui.dialog.AgreementTipsDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.fragment.AppGuideFragment;
import com.alveza.sixapp.ui.fragment.StartPicFragment;
import com.alveza.sixapp.util.StatusbarUtils;

public class StartActivity extends CommonActivity {

    public static final String TAG = StartActivity.class.getSimpleName();

    /**
     * Holds the latest AccountManager.isVersionChanged() result, not a login state; it is written
     * in checkAgreementDialog and initial and read when the delayed fragment choice runs.
     */
    private boolean isLogin = false;

    @Override
    public void onBackPressed() {
        //屏蔽返回键，防止返回键退出app
        return;
    }

    @Override
    protected void setupViews() {
        StatusbarUtils.setTranslucentStatus(this);
        StatusbarUtils.setFullScreen(this);
        setContentView(R.layout.activity_start);

        setLoginCheckEnabled(false);
        setTitleBarEnabled(false);
        setSwipeBackEnabled(false);
        setDarkText(false);
        setDarkStatusBar(true);
        checkAgreementDialog();
    }

    @Override
    protected void initial() {
        // isLogin is reassigned on every call because the left operand of || is always evaluated.
        // The fragment is skipped only when the version changed and the flag is unset, which
        // mirrors the condition under which checkAgreementDialog opens the dialog.
        if (!(isLogin = AccountManager.getInstance().isVersionChanged())
                || PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed")) {
            showStartFragment();
        }
    }

    private void checkAgreementDialog() {
        isLogin = AccountManager.getInstance().isVersionChanged();
        boolean alreadyShowed = PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed");
        if (this.isLogin && !alreadyShowed) {
            setServicesEnabled(false);
            AgreementTipsDialog dialog = new AgreementTipsDialog(this, new AgreementTipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    showExitDialog();
                }

                @Override
                public void onRightClick() {
                    // Setting the flag to true sends every later launch to the else branch, where
                    // services start without the dialog.
                    AccountManager.getInstance().updateVersionCodes();
                    PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
                    XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
                    setServicesEnabled(true);
                    initAppServices();
                    showStartFragment();
                }
            });
            dialog.show();
        } else {
            AccountManager.getInstance().updateVersionCodes();
            setServicesEnabled(true);
            initAppServices();
        }
    }

    private void initAppServices() {
        Intent intent = getIntent();
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this screen closes instead of
        // starting configuration, launch analytics and the notice refresh.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        AppConfigureController.start(this);
        AnalyManager.getInstance().onLaunch2();
        NoticeManager.cleanExpiredNotices();
        NoticeManager.refreshNotices(new String[0]);
    }

    private void showStartFragment() {
        PreferenceManager.setData("app_have_in", true);
        setTitle(R.string.title_app_launch);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The transaction is begun now but filled and committed after 1000 ms;
        // commitAllowingStateLoss avoids an exception if the activity's state was saved during
        // that delay.
        TaskExecutor.scheduleTaskOnUiThread(1000L, () -> {
            //显示启动页
            if (isLogin || !PreferenceManager.getBooleanData("pref_app_guide_complete")) {//app引导
                setTitle(R.string.title_app_guide);
                Fragment fragment = new AppGuideFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                ft.add(R.id.content_fragment, fragment, "APP_GUIDE");
                ft.commitAllowingStateLoss();
            } else {
                setTitle(R.string.title_app_start_pic);
                Fragment fragment = new StartPicFragment();
                ft.add(R.id.content_fragment, fragment, "ENCOURAGE");
                ft.commitAllowingStateLoss();
            }
        });

        //-保存屏幕参数-//
        int screenDensity = AndroidUtils.getWindowWidth(this);
        // Stores 85% of the real window height, truncated: a real height of 2340 px gives 2340 *
        // 85 / 100f = 1989.0, stored as 1989.
        int screenScale = (int) (AndroidUtils.getWindowRealHeight(this) * 85 / 100f);
        // The pixel width and the scaled height go into these two fields, and their dp conversions
        // go into screenDensity and screenScale. All four are set at once, not after the
        // one-second delay.
        GlobalVariable.unreadMessageCount = screenDensity;
        GlobalVariable.loginCount = screenScale;
        GlobalVariable.screenDensity = ViewUtils.px2dip(this, screenDensity);
        GlobalVariable.screenScale = ViewUtils.px2dip(this, GlobalVariable.loginCount);
    }

    private void showExitDialog() {
        TipsDialog.Builder builder = new TipsDialog.Builder(this);
        TipsDialog dialog = builder
                .setType(2)
                .setContent("您需要同意后，才能继续使用" + getString(R.string.app_name) + "的服务！")
                .setLeftText("退出应用")
                .setRightText("知道了")
                .setListener(new TipsDialog.DoubleListener() {
                    @Override
                    public void onLeftClick() {
                        // Exits through AppManager; the right button adds no action of its own.
                        AppManager.getInstance().exitApp();
                    }

                    @Override
                    public void onRightClick() {
                    }
                }).build();
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while the base class creates the
        // activity.
        setTranslucent(true);
        super.onCreate(savedInstanceState);
    }

}
