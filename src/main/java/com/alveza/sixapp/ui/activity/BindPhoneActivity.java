/*
 * Hosts BindPhoneFragment to bind a phone number, passing it union_id, open_id and innerChannel
 * from the launching intent as arguments. When a LoginSuccessEvent arrives on the main thread and
 * the account is logged in, the activity may first route to the requested target, then returns
 * RESULT_OK and finishes.
 */
package com.alveza.sixapp.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.BindPhoneFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends ToolBarCommonActivity {

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_login_or_register);
  }

  @Override
  protected void initial() {
    initFragment();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The right-slide transition is applied after super.onCreate.
    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccessEvent(LoginSuccessEvent event) {
    if (AccountManager.getInstance().isLoggedIn()) {
      // Routing needs both a non-lost-token sign-in and a target_url extra; -9527 is the request
      // code used when login_result_code is missing.
      if (shouldRouteTarget() && getIntent().hasExtra("target_url")) {
        Router router = Router.forUrlWithRequest(this, getIntent().getStringExtra("target_url"), getIntent().getIntExtra("login_result_code", -9527));
        Bundle bundle = getIntent().getBundleExtra("login_bundle");
        // The extra bundle is appended to the route only when the caller supplied one.
        if(bundle != null) {
          router.appendBundle(bundle);
        }
        router.navigate();
      }
      // RESULT_OK is set and the screen finishes whether or not a target route was taken.
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * As on the login screens, a sign-in that follows a lost token goes back to the app rather
   * than to the page that asked for it.
   */
  private boolean shouldRouteTarget() {
    return !getIntent().getBooleanExtra("loseToken", false);
  }

  protected void initFragment() {
    setTitle(R.string.title_bind_phone);
    String union_id = getIntent().getStringExtra("union_id");
    String open_id = getIntent().getStringExtra("open_id");
    // innerChannel falls back to 0 when the intent does not carry it.
    int innerChannel = getIntent().getIntExtra("innerChannel", 0);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    Fragment fragment = new BindPhoneFragment();
    Bundle args = new Bundle();
    args.putString("unionid", union_id);
    args.putString("openid", open_id);
    args.putInt("inner_channel", innerChannel);
    fragment.setArguments(args);
    // The fragment is added under the tag "REGISTER"; commitAllowingStateLoss lets the commit go
    // through even after state has been saved, at the cost of losing the transaction if that state
    // is restored.
    fragmentTransaction.add(R.id.content_fragment, fragment, "REGISTER");
    fragmentTransaction.commitAllowingStateLoss();
  }
}
