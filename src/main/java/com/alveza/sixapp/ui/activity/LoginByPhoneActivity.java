/*
 * Hosts LoginFragment for phone login and forwards target_url, login_bundle and login_result_code
 * to it as arguments. On a LoginSuccessEvent with an account logged in, a lost-token launch goes
 * to MainActivity. Otherwise it returns RESULT_OK, closes the one-key login authorization page and
 * finishes. onDestroy clears GlobalVariable.lastPopupMessage.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.LoginFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByPhoneActivity extends ToolBarCommonActivity {
    /**
     * True when the screen was opened because the token expired; it hides the back button and
     * sends a success to MainActivity.
     */
    private boolean loseToken = false;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login_or_register);
    }

    @Override
    protected void initial() {
        initLoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //有动画 左右进入
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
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
        // The event alone is not trusted: the account state is checked again before leaving.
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

    protected void initLoginFragment() {
        setTitle(R.string.valid_login);
        loseToken = getIntent().getBooleanExtra("loseToken", false);
        String targetUrl = getIntent().getStringExtra("target_url");
        Bundle bundle = getIntent().getBundleExtra("login_bundle");
        // This default is passed through unchanged when the intent has no result code.
        int resultCode = getIntent().getIntExtra("login_result_code", -9527);
        //token 失效时隐藏返回按钮，否则显示返回按钮
        setLeftButtonEnabled(!loseToken);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LoginFragment();
        // Arguments are set only when target_url is non-empty, so login_bundle and the result code
        // are dropped without it.
        if (StringUtils.isNotEmpty(targetUrl)) {
            Bundle tempBundle = new Bundle();
            tempBundle.putString("target_url", targetUrl);
            if (bundle != null) {
                tempBundle.putBundle("login_bundle", bundle);
            }
            tempBundle.putInt("login_result_code", resultCode);
            fragment.setArguments(tempBundle);
        }
        // The tag lets the fragment be found again with findFragmentByTag.
        tx.add(R.id.content_fragment, fragment, "VALID_LOGIN");
        tx.commitAllowingStateLoss();
    }
}
