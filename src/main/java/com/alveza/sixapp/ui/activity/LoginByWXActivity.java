/*
 * Hosts LoginWXFragment for WeChat login and passes it the target URL, login bundle, result code
 * and a plan-login flag. initLoginFragment reads the intent and parses source, which the fragment
 * can read back through getSource(). Login success follows the same rule as phone login: a
 * lost-token launch goes to MainActivity, otherwise it returns RESULT_OK and closes the one-key
 * authorization page. Back goes to MainActivity when this is the task's root, so the user never
 * drops out of the app.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.LoginWXFragment;
import com.alveza.sixapp.util.WeChatUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByWXActivity extends ToolBarCommonActivity {
    private boolean loseToken = false;
    /**
     * Parsed from a string extra; it stays 0 when the extra is missing and keeps that value when
     * the text is not a number.
     */
    private int source;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login_or_register);
    }

    @Override
    protected void initial() {
        initLoginFragment();
    }

    @Override
    public void onBackPressed() {
        // As task root, finishing would leave the app, so MainActivity is opened instead.
        if (!isTaskRoot()) {
            finish();
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared popup message whenever this screen is destroyed.
        GlobalVariable.lastPopupMessage = null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // The account state is checked again before acting on the event.
        if (AccountManager.getInstance().isLogin()) {
            if (loseToken) {
                goToMain();
            } else {
                setResult(RESULT_OK);
                //关闭一键登录授权页面
                OneKeyLoginManager.getInstance().finishAuthActivity();
                finish();
            }
        }
    }

    public int getSource() {
        return source;
    }

    protected void initLoginFragment() {
        setTitle(R.string.login);
        loseToken = getIntent().getBooleanExtra("loseToken", false);
        try {
            if (getIntent().hasExtra("source")) {
                // Integer.valueOf throws NumberFormatException on non-numeric text and is caught
                // below. A missing value falls into the null check above and is never parsed.
                source = Integer.valueOf(getIntent().getStringExtra("source"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //token 失效时隐藏返回按钮，否则显示返回按钮
        setLeftButtonEnabled(!loseToken);
        String targetUrl = getIntent().getStringExtra("target_url");
        Bundle bundle = getIntent().getBundleExtra("login_bundle");
        int resultCode = getIntent().getIntExtra("login_result_code", -9527);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Plan login means target_url carries xrk_limit_type=plan; an empty URL is never treated
        // as plan login.
        boolean isVPlanLogin = StringUtils.isNotEmpty(targetUrl) && "plan".equals(URLUtil.getParamValue(targetUrl, "xrk_limit_type"));
        boolean wxInstalled = WeChatUtils.isWeChatInstalled(this);
        Fragment fragment = new LoginWXFragment();
        Bundle tempBundle = new Bundle();
        if (StringUtils.isNotEmpty(targetUrl)) {
            tempBundle.putString("target_url", targetUrl);
            if (bundle != null) {
                tempBundle.putBundle("login_bundle", bundle);
            }
            tempBundle.putInt("login_result_code", resultCode);
        }
        // The flag is written only when WeChat is installed or this is a plan login. For example,
        // without WeChat and with no plan URL, the key is absent rather than false.
        if (wxInstalled || isVPlanLogin) {
            tempBundle.putBoolean("isVPlanLogin", isVPlanLogin);
        }
        // Unlike phone login, any present key (even just isVPlanLogin) sets arguments; an empty
        // bundle leaves the fragment without arguments.
        if (!tempBundle.isEmpty()) {
            fragment.setArguments(tempBundle);
        }
        tx.add(R.id.content_fragment, fragment, "WX_LOGIN");
        tx.commitAllowingStateLoss();
    }
}
