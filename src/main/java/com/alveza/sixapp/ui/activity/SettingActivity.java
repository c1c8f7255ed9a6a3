/*
 * Runs the settings screen: rows for profile, promotion, account security, update check, cache
 * clearing, network check, logout and others. Their visibility follows the login state and a
 * stored preference. initial wires things in a fixed order: bindViews looks up views and sets
 * their first state, bindClickListeners sends taps to onClick, and refreshSettings computes the
 * cache size and requests the new-version notice. Results of work that leaves the screen, such as
 * logout, login, the new-version badge and module config, come back through EventBus subscribers
 * on the main thread. Those subscribers refresh the rows or finish the activity.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewVersionEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.CheckNetworkResp;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateResp;
import com.alveza.update.module.XrkUpdateManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends ToolBarCommonActivity {
    public static final String TAG = SettingActivity.class.getSimpleName();

    private TextView tvLogout = null;
    private ImageView ivNewVersion;
    private TextView tvCacheSize;
    private TextView tvTel;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_settings);
        setTitle(R.string.me_settings_title);
    }

    protected void bindViews() {
        tvLogout = (TextView) findViewById(R.id.rl_logout_textview);
        ivNewVersion = (ImageView) findViewById(R.id.iv_me_setting_new);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        tvTel = (TextView)findViewById(R.id.tv_tel);
        // These helpers use tvLogout and other rows, so they must run after the lookups above.
        updateLogoutText();
        updateAccountItems();
        // Hides the test row when the screen is set up.
        hideGromoreTest();
    }

    private void updateLogoutText(){
        tvLogout.setText(AccountManager.getInstance().isLoggedIn() ? R.string.set_logout : R.string.login_now);
    }

    private void hideGromoreTest(){
        View view = findViewById(R.id.rl_gromore_test);
        view.setVisibility(View.GONE);
    }

    /**
     * Account-bound rows and their divider lines show only while logged in: profile, promotion,
     * micro site and network check. The rl_wenba_kuaida row and divider follow the
     * enable_wenba_kuaida preference and stay hidden when it is unset. This runs again on login
     * and on a settings module config update.
     */
    private void updateAccountItems(){
        findViewById(R.id.rl_info).setVisibility((AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE));
        findViewById(R.id.line_info).setVisibility((AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE));
        findViewById(R.id.rl_promotion).setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_promotion).setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_my_wei_site).setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.v_divider_my_wei_site).setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        boolean enable_wenba_kuaida = PreferenceManager.getBooleanData("enable_wenba_kuaida", false);
        findViewById(R.id.rl_wenba_kuaida).setVisibility(enable_wenba_kuaida ? View.VISIBLE : View.GONE);
        findViewById(R.id.v_divider_wenba_kuaida).setVisibility(enable_wenba_kuaida ? View.VISIBLE : View.GONE);

        findViewById(R.id.rl_check_network).setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    protected void bindClickListeners() {
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.rl_info).setOnClickListener(this);
        findViewById(R.id.rl_promotion).setOnClickListener(this);
        findViewById(R.id.rl_account_safe).setOnClickListener(this);
        findViewById(R.id.rl_my_wei_site).setOnClickListener(this);
        findViewById(R.id.rl_wenba_kuaida).setOnClickListener(this);
        findViewById(R.id.rl_product).setOnClickListener(this);
        findViewById(R.id.rl_check_network).setOnClickListener(this);


        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_aboutus).setOnClickListener(this);

        findViewById(R.id.rl_logout).setOnClickListener(this);
        tvTel.setOnClickListener(this);
        findViewById(R.id.rl_gromore_test).setOnClickListener(this);
    }

    @Override
    protected void initial() {
        // bindViews must come first, because bindClickListeners uses tvTel and refreshSettings
        // uses tvCacheSize, and both are null until found.
        bindViews();
        bindClickListeners();
        refreshSettings();
    }

    @EventTrace(paramsK = "id", paramsV = "个人资料", value = "app-owner-list")
    public void openUserInfo(){
        Router.forUrl(this,RouterConstants.buildUri("me/profile")).navigate();
    }

    /**
     * A logged-in user gets a confirmation dialog before logging out; otherwise the tap opens
     * LoginByWXActivity.
     */
    @EventTrace("app-owner-set-logout")
    private void logoutOrLogin(@EventTraceWhenTrue boolean isLogin){
        if(isLogin){
            showLogoutDialog();
        }else{
            Intent intent = new Intent(this, LoginByWXActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_logout:
                // Login state is read at tap time, so the row always matches the current session.
                logoutOrLogin(AccountManager.getInstance().isLoggedIn());
                break;
            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_aboutus:
                AboutUsActivity.start(this);
                break;
            case R.id.rl_update:
                // checkUpdate's callbacks call hideLoading whether the check answers or fails.
                ToastUtil.showLoading(this,getResources().getString(R.string.set_checking_update));
                checkUpdate();
                break;

            case R.id.rl_agreement:
                Router.forUrl(SettingActivity.this, "http://app.example/events/html/m20200803Agreements/html/index.html").navigate();
                break;
            case R.id.rl_account_safe:
                openAccountSafe();
                break;
            case R.id.rl_info:
                openUserInfo();
                break;
            case R.id.rl_promotion:
                openPromotion();
                break;
            case R.id.rl_product:
                String url = "https://super.app.example/mall_products/revealProducts";

                Router.forUrl(this,url).navigate();
                break;
            case R.id.rl_my_wei_site:
                // With no domain on the account the tap is ignored; the return simply ends
                // onClick.
                String domain = AccountManager.getInstance().getAccount().domain;
                if (StringUtils.isEmpty(domain)) {
                    return;
                }
                String domainUrl = ApiConstants.newMicroStandUrl(domain);
                Router.forUrl(this, domainUrl).navigate();
                break;
            case R.id.rl_wenba_kuaida:
                Router.forUrl(this, RouterConstants.buildUri("wenba/index")).navigate();
                break;
            case R.id.tv_tel:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent);
                break;
            case R.id.rl_check_network:

                checkNetwork2();
                break;
            default:
                break;
        }
    }

    private void openPromotion() {
        Router.forUrl(SettingActivity.this, RouterConstants.buildUri("me/promotionInfo")).navigate();
    }

    private void openAccountSafe() {
        Router.forUrl(SettingActivity.this, RouterConstants.buildUri("setting/accountSafe")).navigate();
    }

    private void checkNetwork2() {

        ToastUtil.showLoading(this,"正在检测");

        // The network check runs on a background thread. continueWith with UI_THREAD_EXECUTOR then
        // handles its result on the UI thread.
        bolts.Task.callInBackground(() -> {

            Account account = AccountManager.getInstance().getAccount();

            // Sends the current account's token, ssoid and phone; the row is only visible while
            // logged in.
            CheckNetworkResp resp = ServiceManager.fetchService(AppStore.class).checkNetwork(account.token, account.ssoid, account.phone);

            return resp;

        }).continueWith(task -> {
                    // Skips all UI work if the activity is finishing when the response arrives.
                    if (isFinishing()) return null;
                    ToastUtil.dismiss();
                    CheckNetworkResp resp = task.getResult();
                    // bSuccess only means a code is present. A code starting with 2, such as 200,
                    // counts as sent; 409 means the request limit was hit; anything else,
                    // including a null response, is reported as failure.
                    boolean bSuccess = resp != null && resp.res != null && resp.res.code != null;

                    if (bSuccess && resp.res.code.startsWith("2")) {
                        ToastUtil.show(SettingActivity.this, "报告发送成功", Toast.LENGTH_LONG);
                    } else if (bSuccess && "409".equals(resp.res.code)) {
                        ToastUtil.show(SettingActivity.this, "请求超过限制次数", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(SettingActivity.this, "检测失败", Toast.LENGTH_SHORT);
                    }

                    return null;
                }
                , bolts.Task.UI_THREAD_EXECUTOR);

    }


    private void refreshSettings() {
        updateCacheSize();
        // Also requests the new_version notice; the badge itself is set by
        // onNoticeNewVersionEvent.
        NoticeManager.requestNotice("new_version");
    }
    private void updateCacheSize() {
        File appDataPath = new File(Cache.getAppDataPath());
        long size = FileUtils.getFolderSize(appDataPath);
        // A size of 0 hides the label rather than showing an empty size.
        if (size > 0) {
            tvCacheSize.setText(FileUtils.formatFileSize(size));
            tvCacheSize.setVisibility(View.VISIBLE);
        } else {
            tvCacheSize.setVisibility(View.GONE);
        }
    }

    private void showClearCacheDialog() {
        CommAlertDialog dialog = getAlertDialog();
        dialog.setMessage(getString(R.string.set_clear_cache_msg))
                .setOkButton(getString(R.string.ok), v -> {
                    // Dismisses the confirmation before clearing starts so it does not sit over
                    // the loading dialog.
                    getAlertDialog().dismissIfShowing();
                    clearCache();
        });
        dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    private void clearCache() {
        LoadingDialog.showLoading(this, getString(R.string.set_clearing_cache));

        // Both folders are deleted on a worker thread. The UI update is posted back with a 500 ms
        // delay, and it must run on the UI thread because updateCacheSize writes to tvCacheSize.
        TaskExecutor.executeTask(() -> {
            FileUtils.deleteAllFile(Cache.getAppTempPath());
            FileUtils.deleteAllFile(Cache.getAppDataPath());

            TaskExecutor.scheduleTaskOnUiThread(500, () -> {
                LoadingDialog.dismissLoading();
                updateCacheSize();
            });
        });
    }

    private void showLogoutDialog() {
        getAlertDialog().setMessage(getString(R.string.set_logout_msg))
                .setOkButton(getString(R.string.ok), v -> {
                    getAlertDialog().dismissIfShowing();
                    LoadingDialog.showLoading(this, getString(R.string.logouting));
                    // The outcome arrives later as a LogoutEvent handled in onLogoutEvent.
                    UserController.logout(this);
        });
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    @EventTrace("app-owner-set-checkupdate")
    private void checkUpdate() {
        // The false flag and API headers are passed straight to XrkUpdateManager. When an update
        // exists, this callback only hides the loading. When none exists, it shows the up-to-date
        // toast and dispatches a click on the new_version notice.
        XrkUpdateManager.checkUpdate(this, false, new IXrkUpdateResp() {
            @Override
            public void onResponse(boolean hasUpdate, XrkUpdateInfo updateInfo) {
                hideLoading();
                if (!hasUpdate) {
                    ToastUtils.toastMessage(SettingActivity.this, R.string.set_check_update_is_new);
                    NoticeManager.dispatchNoticeClick("new_version");
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtils.toastMessage(SettingActivity.this, R.string.set_check_update_fail);
            }
        }, API.getHeaders());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Re-reads login state so the logout text and account rows match the new session.
        updateLogoutText();
        updateAccountItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent event){
        // Only config updates for the settings module change the rows.
        if("settings".equals(event.module.name)){
            updateAccountItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event){
        hideLoading();
        // State 1 shows the clearing message and posts LoginSuccessEvent so login-state
        // subscribers, this one included, re-read the current state. It then finishes after 500
        // ms. State 3 shows the failure toast, and any other state only hides the loading.
        switch (event.state){
            case 1:
                ToastUtil.showLoading(this, getString(R.string.set_clear_info));
                EventBus.getDefault().post(new LoginSuccessEvent());

                TaskExecutor.scheduleTaskOnUiThread(500,()->{
                    hideLoading();
                    finish();
                });


                break;
            case 3:
                ToastUtils.toastMessage(this,R.string.logout_fail);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewVersionEvent(NoticeNewVersionEvent event) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        ivNewVersion.setVisibility(event.count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // Only code 2 closes this screen; other codes are ignored.
        if (event.code == 2) {
            finish();
        }
    }

}
