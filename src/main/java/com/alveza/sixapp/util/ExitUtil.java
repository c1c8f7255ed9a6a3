/*
 * Implements press-back-twice-to-exit: the first call sets the shared exitPending flag, shows a
 * toast and starts a one-shot Timer that clears the flag 2000 ms later; a second call while the
 * flag is set runs exitApp.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.ui.extend.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理退出提示逻辑
 */
public class ExitUtil {
  static boolean exitPending = false;

  public static void handleBackPress(Activity activity) {
    if (!exitPending) {
      exitPending = true;
      ToastUtils.showToast((Context) activity, (CharSequence) "再按一次退出程序");
      final Timer timer = new Timer();
      // 2秒内未再次按下则重置状态
      timer.schedule(new TimerTask() {

        @Override
        public void run() {
          exitPending = false;
          // Cancelling the Timer after its one task lets its background thread end.
          timer.cancel();
        }
      }, 2000);
    } else {
      exitApp(activity);
    }
  }

  public static void exitApp(Activity activity) {
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).getSupportFragmentManager().getFragments().clear();
    }
    AppManager.getInstance().exit(AppContext.getInstance());
  }
}
