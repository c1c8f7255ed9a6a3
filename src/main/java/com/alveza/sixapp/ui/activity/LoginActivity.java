/*
 * Hosts the sign-in or register screen: initFromIntent reads the launch Intent's extras and adds
 * one fragment into R.id.content_fragment, which is phone login, WeChat login or register, and
 * reports a page-open event for the chosen branch. When a LoginSuccessEvent is handled on the main
 * thread, the activity either starts MainActivity for loseToken launches, or returns RESULT_OK and
 * routes to any target_url extra. The static pageType is shared by all instances: setPageType
 * writes it, getFrom and getPageType read it, and onDestroy sets it back to null. Back presses pop
 * the fragment back stack first, then finish, or open MainActivity when this is the task root.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.LoginFragment;
import com.alveza.sixapp.ui.fragment.LoginWXFragment;
import com.alveza.sixapp.ui.fragment.RegisterFragment;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.sixapp.util.WeChatUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ToolBarCommonActivity {

    public static String pageType;
    /**
     * Stays 0 when the source extra is absent or cannot be parsed as a decimal integer.
     */
    private int source;

    /**
     * When true, the toolbar's left button is disabled and a successful login starts MainActivity
     * instead of returning a result.
     */
    private boolean loseToken = false;

    // The page-open event is reported by the EventTrace aspect.
    @EventTrace("app_login_register_page_open")
    protected void analyPageOpen(@EventTraceParam("type") String type) {
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initial() {
        initFromIntent();
    }

    protected void initFromIntent() {
        boolean loginByValid = getIntent().getBooleanExtra("loginByValid", false);
        loseToken = getIntent().getBooleanExtra("loseToken", false);
        boolean isRegister = "register".equals(getIntent().getStringExtra("type"));
        try {
            if (getIntent().hasExtra("source")) {
                // The extra is read as a String and parsed, so "3" gives 3; a non-numeric or null
                // value throws NumberFormatException, which is caught, and source keeps its value.
                source = Integer.valueOf(getIntent().getStringExtra("source"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setLeftButtonEnabled(!loseToken);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!isRegister) {
            String targetUrl = getIntent().getStringExtra("target_url");
            // A target_url whose xrk_limit_type parameter is "plan" selects WeChat login no matter
            // what loginByValid says or whether WeChat is installed.
            boolean isVPlanLogin = StringUtils.isNotEmpty(targetUrl) &&
                    "plan".equals(URLUtil.getParamValue(targetUrl, "xrk_limit_type"));
            // Phone login is used when the caller asked for it or WeChat is missing, unless the
            // plan case applies; loginByValid=true with a plan target still gets the WeChat
            // fragment.
            if ((loginByValid || !WeChatUtils.isWeChatInstalled(this)) && !isVPlanLogin) {
                LoginFragment phoneLoginFragment = new LoginFragment();
                ft.add(R.id.content_fragment, phoneLoginFragment, "VALID_LOGIN");
            } else {
                LoginWXFragment loginWXFragment = new LoginWXFragment();
                Bundle bundle = new Bundle();
                // The flag reaches the fragment through its arguments Bundle rather than a setter.
                bundle.putBoolean("isVPlanLogin", isVPlanLogin);
                loginWXFragment.setArguments(bundle);
                ft.add(R.id.content_fragment, loginWXFragment, "WX_LOGIN");
            }
            analyPageOpen("登录");

        } else {
            RegisterFragment regFragment = new RegisterFragment();
            // Whatever setType(1) returns is the Fragment that gets added.
            ft.add(R.id.content_fragment, regFragment.setType(1), "REGISTER");
            analyPageOpen("注册");
        }
        // No transaction here is added to the back stack, so onBackPressed sees a count of 0
        // unless a fragment pushes entries later.
        ft.commit();

    }


    public int getSource() {
        return source;
    }

    /**
     * Where the sign-in was opened from, as the analytics report it.
     */
    public static String getFrom() {
        return pageType;
    }

    /**
     * The keyboard is put away while the sign-in request runs.
     */
    public void showLoginProgress() {
        AndroidUtils.hideSoftKeyBoard(getWindow());
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                //ignore if commit after activity saved instance state
            }
        } else {
            // With other activities below this one in the task, finishing reveals them; as task
            // root, MainActivity is started first so the app does not simply close.
            if (!isTaskRoot()) {
                finish();
            } else {
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageType = null;
    }

    public static void setPageType(String type) {
        pageType = type;
    }

    public static String getPageType() {
        return pageType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // AppUtils.onLoginSuccess runs before the login check, so it runs even when AccountManager
        // then reports no login.
        AppUtils.onLoginSuccess(this);
        if (AccountManager.getInstance().isLogin()) {
            if (loseToken) {
                startMainActivity();
            } else {
                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                // finish() does not end this method, so routing still starts from this activity's
                // context. The request code falls back to -9527 when login_result_code is absent,
                // and a login_bundle extra is appended before navigating.
                if (getIntent().hasExtra("target_url")) {
                    Router router = Router.forUrlWithRequest(this,
                            getIntent().getStringExtra("target_url"),
                            getIntent().getIntExtra("login_result_code", -9527));
                    Bundle bundle = getIntent().getBundleExtra("login_bundle");
                    if (bundle != null) {
                        router.appendBundle(bundle);
                    }
                    router.navigate();
                }
            }
        }
    }
}
