/*
 * Provides the account security screen, with one row for changing the bound phone and one for
 * deleting the account through a web page. Changing the phone first asks the server, on a
 * background thread, whether the logged-in account's number may be changed. On the UI thread it
 * then picks a route from the returned checkResult code: a tips dialog that offers online service,
 * an old-phone check page, a link supplied by the server, or a three-element verification page.
 * The activity also listens on EventBus and closes itself when a change-success message arrives.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.PhoneLegalDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSafeActivity extends ToolBarCommonActivity {

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_account_safe);
    setTitle(R.string.set_account_safe);
  }

  @Override
  protected void initial() {
    findViewById(R.id.rl_change_phone).setOnClickListener(this);
    findViewById(R.id.rl_account_safe).setOnClickListener(this);
  }

  private void openDeleteAccount() {
    Router.forUrl(this, "https://site.example/activity/html/m20191231deleteAccount/html/index.html").navigate();
  }

  @EventTrace("app-reset_phone_list_click")
  private void changePhone(){
    // Guests get no response, because the phone number to check comes from the logged-in account.
    if (!AccountManager.getInstance().isLoggedIn()) {
      return;
    }
    String phone = AccountManager.getInstance().getAccount().phone;
    // The server check runs off the main thread; the continuation below uses
    // Task.UI_THREAD_EXECUTOR because it shows toasts and dialogs and navigates.
    Task.callInBackground(() -> {
      return ServiceManager.fetchService(UserStore.class).checkPhoneLegal(phone, "1,2");
    }).continueWith(task -> {
      PhoneLegalDTO dto = task.getResult();
      // A faulted task, a null response or missing data ends with no feedback, while a missing
      // checkResult shows a server-error toast.
      if (task.isFaulted() || dto == null || dto.data == null) {
        return null;
      }
      if (dto.data.checkResult == null) {
        ToastUtils.toastMessage(this, R.string.server_exception);
        return null;
      }
      // Codes 2 and 4 share the old-phone route, code 1 shows the prompt only when it is
      // non-empty, code 3 follows jumpLink only when one is present, and any other code does
      // nothing.
      switch (dto.data.checkResult) {
        case 1:
          if (StringUtils.isNotEmpty(dto.data.prompt)){
            showPhoneTips(dto.data.prompt);
          }
          break;
        case 2:
        case 4:
          Router.forUrl(this, RouterConstants.buildUri("me/changePhone/checkOldPhone")).navigate();
          break;
        case 3:
          if (StringUtils.isNotEmpty(dto.data.jumpLink)){
            Router.forUrl(this, dto.data.jumpLink).navigate();
          }
          break;
        case 5:
          Router.forUrl(this, RouterConstants.buildUri("me/changePhone/verifyThreeElements")).navigate();
          break;
      }
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  private void openOnlineService() {
    // Looks up config 1002 twice and returns silently if it is absent or its link is empty.
    if (null != OnlineServiceConfig.getOnlineServiceConfig(1002)) {
      String link = OnlineServiceConfig.getOnlineServiceConfig(1002).link;
      if (StringUtils.isEmpty(link)) {
        return;
      }
      Router.forUrl(this, link).navigate();
    }
  }

  private void showPhoneTips(String content){
    // Only the right button does anything here, and it opens online service.
    TipsDialog dialog = new TipsDialog.Builder(this)
            .setType(2)
            .setTitle((CharSequence) "温馨提示")
            .setContent((CharSequence) content)
            .setContentGravity(Gravity.START)
            .setRightText("在线客服")
            .setRightButtonColor(R.color.orange_ff6430)
            .setListener(new TipsDialog.DoubleListener() {
              @Override
              public void onLeftClick() {

              }

              @Override
              public void onRightClick() {
                openOnlineService();
              }
            })
            .build();
    dialog.show();
    // An exposure event is logged once the dialog is showing, and then each of its two buttons is
    // handed to analyAppClick.
    SensorAnalyUtils.analySensorExposureShort(false, null, "账号安全", "敏感账号温馨提示", null);
    analyAppClick(this, dialog.getLeftButton());
    analyAppClick(this, dialog.getRightButton());
  }

  @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "敏感账号温馨提示"}, type = 5)
  private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view){}

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onViewDealEvent(ViewDealEvent event) {
    // The screen closes only when the code is 2 and the message matches; putting the constant
    // first keeps a null message from throwing.
    if (event.code == 2 && "msg_change_phone_success".equals(event.message)) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // The base class handles the click first, and then the two rows of this screen are dispatched.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.rl_change_phone:
        changePhone();
        break;
      case R.id.rl_account_safe:
        openDeleteAccount();
        break;
    }
  }

}
