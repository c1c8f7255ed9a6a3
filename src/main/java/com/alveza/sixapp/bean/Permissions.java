/*
 * Checks and requests Android runtime permissions for a fixed set of task codes, then handles the
 * system's answer. Every check variant funnels into checkPermissionOnTarget, which returns true
 * when all the permissions the code needs are granted, and otherwise can ask the system, using the
 * task code as request code, and returns false. Some codes also show an explanatory popup while
 * the system dialog is open. The host forwards its result to onRequestPermissionsResult, which
 * dismisses that popup, reports grants through a callback, and on denial shows a settings tip
 * using the static tipListener that checkPermissionWithListener sets.
 */
package com.alveza.sixapp.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.alveza.sixapp.controller.event.ContactsPermissionEvent;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.util.PermissionPopupManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Permissions {

  /**
   * This field is static and shared by every check. The most recent checkPermissionWithListener
   * call wins. The listener stays set until a permission result or denial tip has used it, or
   * until its check finds the permissions already granted.
   */
  private static TipsDialog.BaseTipListener tipListener;  //权限被拒后提示弹框的点击监听

  /**
   * Called by onRequestPermissionsResult only when every entry in a non-empty result is granted;
   * denial has no callback here.
   */
  public interface PermissionsCallback {
    void onGranted();
  }

  /**
   * Each code is used twice: as the taskCode that picks which permissions to check, and as the
   * requestCode handed to the system, so the result arriving in onRequestPermissionsResult carries
   * the same number and its switch can pick the matching branch.
   */
  public static final int REQUEST_WRITE_STORAGE = 100;//运行时请求权限：存储权限
  public static final int REQUEST_CONTACTS = 101;//运行时请求权限:通讯录权限,一次性请求拿到READ_CONTACTS和WRITE_CONTACTS
  public static final int REQUEST_LOCATION = 102;//运行时请求权限：地理位置相关权限
  public static final int REQUEST_RECORD_AUDIO = 103;//运行时请求权限：录音权限
  public static final int REQUEST_PHONE_STATE = 104;//运行时请求权限：获取手机信息
  public static final int REQUEST_CAMERA = 105;//运行时请求权限：相机权限
  public static final int REQUEST_CAMERA_STORAGE = 106;//运行时请求权限：相机和存储权限
  public static final int REQUEST_CALENDAR = 107;//运行时请求权限：读取和写入日历数据
  public static final int REQUEST_READ_STORAGE = 108;//运行时请求权限：读取存储权限

  /**
   * The other names callers use for checkPermission: true when granted, otherwise the
   * permission is asked for.
   */
  public static boolean request(Activity activity, int taskCode) {
    // Same as checkPermission(activity, taskCode), so it asks the system whenever the check fails.
    return checkPermission(activity, taskCode);
  }

  /**
   * Despite its name, forwards whatever taskCode it is given; passing REQUEST_CAMERA checks the
   * camera, not storage.
   */
  public static boolean checkStoragePermission(Fragment fragment, int taskCode) {
    return checkPermission(fragment, taskCode);
  }

  /**
   * Always asks the system when the check fails; use the three-argument form with false to only
   * check.
   */
  public static boolean checkPermission(Activity activity, int taskCode) {
    return checkPermissionOnTarget(activity, taskCode, true);
  }

  /**
   * 权限检测
   * @param fragment Fragment
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   *                 {@link #REQUEST_CONTACTS}
   * @param taskCode {@link #REQUEST_LOCATION}
   * @param taskCode {@link #REQUEST_RECORD_AUDIO}
   * @param taskCode {@link #REQUEST_PHONE_STATE}
   * @param taskCode {@link #REQUEST_CAMERA}
   * @return 无权限 false
   *         有权限 true
   * */
  public static boolean checkPermission(Fragment fragment, int taskCode) {
    return checkPermissionOnTarget(fragment, taskCode, true);
  }

  /**
   * With requestPermission false it only reports the state: nothing is asked and no popup appears.
   */
  public static boolean checkPermission(Activity activity, int taskCode, boolean requestPermission) {
    return checkPermissionOnTarget(activity, taskCode, requestPermission);
  }

  /**
   * 权限检测
   * @param fragment Fragment
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   *                 {@link #REQUEST_CONTACTS}
   * @param taskCode {@link #REQUEST_LOCATION}
   * @param taskCode {@link #REQUEST_RECORD_AUDIO}
   * @param taskCode {@link #REQUEST_PHONE_STATE}
   * @param taskCode {@link #REQUEST_CAMERA}
   * @return 无权限 false
   *         有权限 true
   * */
  public static boolean checkPermission(Fragment fragment, int taskCode, boolean requestPermission) {
    return checkPermissionOnTarget(fragment, taskCode, requestPermission);
  }

  /**
   * 权限检测，并记录权限被拒后提示弹框的监听
   * @param activity Activity
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   * */
  public static boolean checkPermissionWithListener(Activity activity, int taskCode, TipsDialog.SingleListener listener) {
    // The listener is stored before the check so that a later denial tip can use it, and is
    // cleared right away if everything is already granted. If the check fails, it stays set until
    // the result arrives, or indefinitely when requestPermission is false.
    tipListener = listener;
    return clearListenerIfGranted(checkPermissionOnTarget(activity, taskCode, true));
  }

  /**
   * 权限检测，并记录权限被拒后提示弹框的监听
   * @param fragment Fragment
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   * */
  public static boolean checkPermissionWithListener(Fragment fragment, int taskCode, TipsDialog.SingleListener listener) {
    tipListener = listener;
    return clearListenerIfGranted(checkPermissionOnTarget(fragment, taskCode, true));
  }

  /**
   * 权限检测，并记录权限被拒后提示弹框的监听
   * @param activity Activity
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   * */
  public static boolean checkPermissionWithListener(Activity activity, int taskCode, boolean requestPermission, TipsDialog.DoubleListener listener) {
    tipListener = listener;
    return clearListenerIfGranted(checkPermissionOnTarget(activity, taskCode, requestPermission));
  }

  /**
   * 权限检测，并记录权限被拒后提示弹框的监听
   * @param fragment Fragment
   * @param taskCode {@link #REQUEST_WRITE_STORAGE}
   * */
  public static boolean checkPermissionWithListener(Fragment fragment, int taskCode, boolean requestPermission, TipsDialog.DoubleListener listener) {
    tipListener = listener;
    return clearListenerIfGranted(checkPermissionOnTarget(fragment, taskCode, requestPermission));
  }

  /**
   * Returns its argument unchanged so callers can wrap the check result; on true it drops the
   * stored listener because no result, and therefore no tip, will follow.
   */
  private static boolean clearListenerIfGranted(boolean granted) {
    if (granted) {
      tipListener = null;
    }
    return granted;
  }

  /**
   * 运行时请求权限
   * */
  public static void requestPermissions(@NonNull Object target, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
    // Targets that are neither an Activity nor a Fragment are ignored without error. For a
    // Fragment the request goes through the fragment so the answer reaches it, and a fragment not
    // attached to its host gets no request at all.
    if (target instanceof Activity) {
      ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
    } else if (target instanceof Fragment) {
      Fragment fragment = (Fragment) target;
      if (fragment.isAdded()) {
        fragment.requestPermissions(permissions, requestCode);
      }
    }
  }

  /**
   * Returns true when the permissions for taskCode are all granted or none need asking; otherwise
   * sends a request when requestPermission is true, may show a popup, and returns false.
   */
  private static boolean checkPermissionOnTarget(Object target, int taskCode, boolean requestPermission) {
    Context context = null;
    if (target instanceof Activity) {
      context = (Activity) target;
    } else if (target instanceof Fragment) {
      Fragment fragment = (Fragment) target;
      if (!fragment.isAdded()) {
        return false;
      }
      context = fragment.getContext();
    }
    // Covers a target of any other type, and a fragment whose getContext() returned null; both
    // report false without asking.
    if (context == null) {
      return false;
    }
    // Below API 23 there are no runtime permissions, so every code counts as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    switch (taskCode) {
      case REQUEST_CONTACTS:
        int readContactsPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int writeContactsPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        // Both contacts permissions are requested together, even when only one is missing.
        if (readContactsPermissionResult != PackageManager.PERMISSION_GRANTED || writeContactsPermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_CONTACTS);
          }
          return false;
        }
        break;
      case REQUEST_LOCATION:
        int fineLocationPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocationPermissionResult != PackageManager.PERMISSION_GRANTED || coarseLocationPermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_LOCATION);
          }
          return false;
        }
        break;
      case REQUEST_CAMERA:
        int cameraPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (cameraPermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.CAMERA};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_CAMERA);
            // The popup is shown only when a request was actually sent, with number 1; the
            // REQUEST_CAMERA branch of onRequestPermissionsResult dismisses it.
            PermissionPopupManager.getInstance().showPopup((Activity) context, 1);
          }
          return false;
        }
        break;
      case REQUEST_RECORD_AUDIO:
        int recordAudioPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (recordAudioPermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.RECORD_AUDIO};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_RECORD_AUDIO);
          }
          return false;
        }
        break;
      case REQUEST_PHONE_STATE:
        int readPhoneStatePermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (readPhoneStatePermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.READ_PHONE_STATE};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_PHONE_STATE);
          }
          return false;
        }
        break;
      case REQUEST_CAMERA_STORAGE:
        int cameraResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA);
        int readStorageResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> request = new ArrayList<>();
        if (cameraResult != PackageManager.PERMISSION_GRANTED) {
          request.add(Manifest.permission.CAMERA);
        }
        // Read and write storage are added as a pair. Example: camera granted, read denied, write
        // granted gives the request [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] and popup 3,
        // while camera denied with storage granted gives just [CAMERA].
        if (readStorageResult != PackageManager.PERMISSION_GRANTED || writeStorageResult != PackageManager.PERMISSION_GRANTED) {
          request.add(Manifest.permission.READ_EXTERNAL_STORAGE);
          request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!request.isEmpty()) {
          if (requestPermission) {
            String[] permission = request.toArray(new String[request.size()]);
            requestPermissions(target, permission, REQUEST_CAMERA_STORAGE);
            PermissionPopupManager.getInstance().showPopup((Activity) context, 3);
          }
          return false;
        }
        break;
      case REQUEST_WRITE_STORAGE:
        // Android 10 及以上不再申请写存储权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
          return true;
        }
        // Reached only below API 29; on newer devices the branch above returns true without
        // checking or showing popup 2.
        int writeStoragePermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStoragePermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_WRITE_STORAGE);
            PermissionPopupManager.getInstance().showPopup((Activity) context, 2);
          }
          return false;
        }
        break;
      case REQUEST_CALENDAR:
        int readCalendarPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int writeCalendarPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        // Unlike contacts, each calendar permission is added only if it is missing. Example: read
        // granted, write denied requests only WRITE_CALENDAR, and popup 4 is shown.
        List<String> calendarRequest = new ArrayList<>();
        if (readCalendarPermissionResult != PackageManager.PERMISSION_GRANTED) {
          calendarRequest.add(Manifest.permission.READ_CALENDAR);
        }
        if (writeCalendarPermissionResult != PackageManager.PERMISSION_GRANTED) {
          calendarRequest.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (!calendarRequest.isEmpty()) {
          if (requestPermission) {
            String[] permission = calendarRequest.toArray(new String[calendarRequest.size()]);
            requestPermissions(target, permission, REQUEST_CALENDAR);
            PermissionPopupManager.getInstance().showPopup((Activity) context, 4);
          }
          return false;
        }
        break;
      case REQUEST_READ_STORAGE:
        // Android 14 及以上不再申请读存储权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
          return true;
        }

        // Reached only below API 34; from there on the code is treated as granted without a check.
        // This branch never shows a popup.
        int readStoragePermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readStoragePermissionResult != PackageManager.PERMISSION_GRANTED) {
          String[] permission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
          if (requestPermission) {
            requestPermissions(target, permission, REQUEST_READ_STORAGE);
          }
          return false;
        }
        break;
      // Any taskCode not listed above falls through to true without a check.
      default:
        break;
    }
    return true;
  }


  /**
   * 处理请求权限的响应
   */
  public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionsCallback callback) {
    // Request codes without a case here, such as REQUEST_LOCATION and REQUEST_PHONE_STATE, skip
    // the switch: no callback runs and the listener is cleared.
    switch (requestCode) {
      case Permissions.REQUEST_CONTACTS:
        // An empty grantResults (the request was interrupted) posts no event and calls nothing,
        // and falls through to clear the listener.
        if (grantResults.length > 0) {
          DataEvent event = new ContactsPermissionEvent();
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            // This is overwritten on each pass, but any denial returns at once, so reaching the
            // check below means every entry was granted.
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              // The tip is shown only when the platform says no rationale is needed after a
              // denial, which it reports when the user has chosen not to be asked again, so the
              // tip points to system settings instead.
              if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                Permissions.showDeniedTips(activity, "• 联系人");
              }
              // Subscribers get state 3 after a denial and state 1 after a full grant, posted to
              // the default EventBus; the early return skips clearing tipListener.
              event.state = 3;
              EventBus.getDefault().post(event);
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
          event.state = 1;
          EventBus.getDefault().post(event);
        }
        break;
      case Permissions.REQUEST_CAMERA:
        //隐藏弹框
        PermissionPopupManager.getInstance().dismissPopup();
        if (grantResults.length > 0) {
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                Permissions.showDeniedTips(activity, "• 相机");
              }
              // Returning here skips the tipListener reset at the end, so if no tip was shown, the
              // listener from checkPermissionWithListener stays set.
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
        }
        break;
      case Permissions.REQUEST_RECORD_AUDIO:
        if (grantResults.length > 0) {
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                Permissions.showDeniedTips(activity, "• 录音");
              }
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
        }
        break;
      case Permissions.REQUEST_WRITE_STORAGE:
        //隐藏弹框
        PermissionPopupManager.getInstance().dismissPopup();
        if (grantResults.length > 0) {
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(
                  activity, permissions[i])) {
                Permissions.showDeniedTips(activity, "• 存储");
              }
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
        }
        break;
      case Permissions.REQUEST_CALENDAR:
        //隐藏弹框
        PermissionPopupManager.getInstance().dismissPopup();
        if (grantResults.length > 0) {
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(
                  activity, permissions[i])) {
                Permissions.showDeniedTips(activity, "• 日历");
              }
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
        }
        break;
      case Permissions.REQUEST_CAMERA_STORAGE:
        //隐藏弹框
        PermissionPopupManager.getInstance().dismissPopup();
        if (grantResults.length > 0) {
          boolean hasAllGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            hasAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                // The two-line label does not equal "• 存储", so this result always gets the
                // single-button tip, even with a DoubleListener.
                Permissions.showDeniedTips(activity, "• 相机\n• 存储");
              }
              return;
            }
          }
          if (hasAllGranted) {
            if (null != callback) {
              callback.onGranted();
            }
          }
        }
        break;
      // Unlike the other branches, this shows the tip on any denial without asking about
      // rationale, and a full grant calls no callback.
      case Permissions.REQUEST_READ_STORAGE:
        if (grantResults.length > 0) {
          for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              Permissions.showDeniedTips(activity, "• 存储");
              return;
            }
          }
        }
        break;
    }
    // Reached only through a break, so the listener is cleared after grants, empty results and
    // unhandled codes, but not after a denial's early return.
    tipListener = null;
  }

  /**
   * Picks one of three dialogs. A two-button dialog is used only when the label is exactly "• 存储"
   * or "• 日历" and the stored listener is a DoubleListener; every other case, including a null
   * listener, gets the single-button dialog with the formatted text.
   */
  private static void showDeniedTips(Context context, String permissionName) {
    // The text is built every time, but only the single-button dialog below uses it; the
    // two-button dialogs carry their own fixed content.
    String tips = String.format("该功能需要使用手机相关权限，请去手机系统「设置」里手动开启以下应用权限：\r\n\r\n%s", permissionName);
    if ("• 存储".equals(permissionName) && tipListener instanceof TipsDialog.DoubleListener) {
      new TipsDialog.Builder(context).setType(2)
              .setContentGravity(Gravity.START)
              .setTitle("请开启存储、媒体和文件权限")
              .setContent("权限被禁用，无法为您保存图片或视频到本机，请前往开启权限：\r\n" +
                      "系统设置页->权限->存储、媒体和文件（不同系统有区别）")
              .setLeftText("取消")
              .setRightText("去设置")
              .setListener(tipListener)
              .build().show();
    } else if ("• 日历".equals(permissionName) && tipListener instanceof TipsDialog.DoubleListener) {
      new TipsDialog.Builder(context).setType(2)
              .setContentGravity(Gravity.START)
              .setTitle("请开启日历权限")
              .setContent("权限被禁用，无法为您开启日程提醒，请前往开启权限：\r\n" +
                      "系统设置页->权限->日历（不同系统有区别）")
              .setLeftText("取消")
              .setRightText("去设置")
              .setListener(tipListener)
              .build().show();
    } else {
      new TipsDialog.Builder(context).setType(1)
              .setContentGravity(Gravity.START)
              .setTitle("权限提示")
              .setContent(tips)
              .setSingleText("确定")
              .setListener(tipListener)
              .build().show();
    }
    // Cleared after the dialog is built, so each stored listener serves at most one tip, and the
    // next check has to set it again.
    tipListener = null;
  }
}
