/*
 * Shows an about screen with a version label, a spacer sized to the status bar and four tappable
 * views that all report to one click handler. The static start method launches it from any
 * Context, and onCreate sets the status bar look before the base class's onCreate runs. Clicks are
 * dispatched by view id to the app store page, the feature introduction screen, closing the
 * screen, or a filing information page opened through Router.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.util.StatusbarUtils;

public class AboutUsActivity extends CommonActivity implements View.OnClickListener {
  public static void start(Context context) {
    // A null context is ignored silently instead of failing.
    if (context == null) return;
    Intent intent = new Intent(context, AboutUsActivity.class);
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an Activity, such as the application context.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void setupViews() {
    setContentView(R.layout.fragment_about_us);
  }

  @Override
  @EventTrace("app-owner-set-aboutus")
  protected void initial() {
    bindViews();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // These flags are set before super.onCreate so they are already in place when the base class's
    // onCreate runs.
    setTranslucent(true);
    setDarkText(false);
    setDarkStatusBar(true);
    super.onCreate(savedInstanceState);
  }

  private void openMarket() {
    try {
      // The market URI names this app's own package; if no installed app handles it, startActivity
      // throws and the catch block shows a short toast.
      Uri uri = Uri.parse("market://details?id=" + getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
    }
  }

  private void bindViews() {
    TextView tvVersion = (TextView) findViewById(R.id.tv_version);
    tvVersion.setText("7.33.1  build 11559");
    // Giving the placeholder the status bar's height keeps the content below it from sitting under
    // the translucent status bar.
    ViewUtils.setHeight(findViewById(R.id.view_placeholder), StatusbarUtils.getStatusBarHeight((Context) this));
    // All four views share this activity as their listener, and onClick tells them apart by id.
    findViewById(R.id.rl_appraise).setOnClickListener(this);
    findViewById(R.id.rl_introduce).setOnClickListener(this);
    findViewById(R.id.btn_left_white).setOnClickListener(this);
    findViewById(R.id.tv_filings_info).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 给个好评
      case R.id.rl_appraise:
        openMarket();
        break;
      // 6+功能介绍
      case R.id.rl_introduce:
        IntroduceActivity.start(this);
        break;
      // 返回
      case R.id.btn_left_white:
        finish();
        break;
      // 备案信息
      case R.id.tv_filings_info:
        Router.forUrl(this, "https://beian.miit.gov.cn").navigate();
        break;
      default:
        break;
    }
  }
}
