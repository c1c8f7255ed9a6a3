/*
 * Turns update-flow action messages into UI: an update dialog, a tap-to-open update notification,
 * a download progress notification and a file-error dialog. When dialog buttons are used, it
 * dispatches follow-up actions back through the dispatcher. Download actions 40, 42, 43 and 44
 * touch notifications only when the message carries view_click_confirm as Boolean true, which the
 * update dialog's onCancel path sets before dispatching. The update prompt and the progress notice
 * each use a fixed id, so each post replaces the earlier notice with that id, and progressBuilder
 * persists between progress events. All posting goes through postNotification and all removal
 * through cancelNotification.
 */
package com.alveza.update.module.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.base.util.NotificationChannelUtils;
import com.alveza.update.R;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateViewClickListener;
import com.alveza.update.module.BaseModule;
import com.alveza.update.module.XrkUpdateManager;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;
import com.alveza.update.utils.ThreadUtil;

import java.lang.ref.WeakReference;

public class ViewModule extends BaseModule {

    private XrkUpdateView updateView = new XrkUpdateView();

    private static final int UPDATE_NOTIFICATION_ID = 12345;
    private static final int PROGRESS_NOTIFICATION_ID = 12346;

    private NotificationCompat.Builder updateBuilder;
    private NotificationCompat.Builder progressBuilder;

    public ViewModule(IDispatch dispatch) {
        super(dispatch);
    }

    /**
     * 显示文件错误,提供两个跳转
     */
    private void showFileErrorDialog(ActionMessage message) {
        final ActionMessage msg = message;
        // Without a live host activity there is nothing to attach the dialog to, so a toast is
        // shown instead.
        WeakReference<Activity> weakReference = XrkUpdateManager.getHostActivity();
        if (weakReference != null && weakReference.get() != null) {
            final CommAlertDialog dialog = new CommAlertDialog(weakReference.get());
            dialog.setTitle(weakReference.get().getString(R.string.update_lib_file_error))
                .setOkAction(weakReference.get().getString(R.string.download_again), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Retry path: drops the stored file, sets action 32 and re-dispatches the
                        // same message before closing the dialog.
                        msg.putExtra("download_file", null);
                        msg.setAction(32);
                        dispatch(msg);
                        dialog.dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            // TWO_BUTTON makes the cancel button visible; no cancel action is set, so it keeps the
            // dialog's default dismiss listener.
            dialog.showDialogWithDefault(CommAlertDialog.Style.TWO_BUTTON);
        } else {
            Toast.makeText(XrkUpdateManager.getApplication(), R.string.check_update_fail, Toast.LENGTH_SHORT)
                .show();
        }
    }

    private void cancelProgressNotification() {
        cancelNotification(PROGRESS_NOTIFICATION_ID);
    }

    private void cancelUpdateNotification() {
        cancelNotification(UPDATE_NOTIFICATION_ID);
    }

    private void showUpdateNotification(final ActionMessage message) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The target activity class comes from the X-APP-NAME extra: one fixed value
                // selects one class, and any other or missing value selects the other; if loading
                // fails, no notification is posted.
                Context context = XrkUpdateManager.getApplication();
                XrkUpdateInfo info = message.getData().getInfo();
                String appNameValue = null;
                Class<?> targetClass = null;
                try {
                    if (message.getExtras().get("X-APP-NAME") != null) {
                        appNameValue = (String) message.getExtras().get("X-APP-NAME");
                    }
                    if ("kkyd".equals(appNameValue)) {
                        targetClass = Class.forName("com.alveza.kkyd.ui.activity.MainActivity");
                    } else {
                        targetClass = Class.forName("com.alveza.sixapp.ui.activity.MainActivity");
                    }
                } catch (ClassNotFoundException e) {
                    // ignore
                }
                if (targetClass == null) {
                    return;
                }
                //intent
                Intent intent = new Intent(context, targetClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The update info goes along as the xrk_push_update_info extra for the activity
                // that is opened.
                intent.putExtra("xrk_push_update_info", info);
                // FLAG_ONE_SHOT lets the pending intent fire once; from API 31 the platform
                // requires an explicit mutability flag, so FLAG_IMMUTABLE is added there.
                int immutable = PendingIntent.FLAG_ONE_SHOT;
                if (Build.VERSION.SDK_INT > 30) {
                    immutable |= PendingIntent.FLAG_IMMUTABLE;
                }
                // The tracking hooks get the same request code 1000, intent and flags as the real
                // getActivity call.
                PushAutoTrackHelper.hookIntentGetActivity(context, 1000, intent,
                    immutable);
                //pendingIntent
                PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 1000, intent, immutable);
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 1000, intent,
                    immutable);
                //builder
                updateBuilder = new NotificationCompat.Builder(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateBuilder.setChannelId(NotificationChannelUtils.getNotificationChannel().getId());
                }
                // Fixed texts are used when the info has no title or alert; auto-cancel removes
                // the notice once it is tapped.
                updateBuilder.setSmallIcon("kkyd".equals(appNameValue) ? R.drawable.logo_kkyd : R.drawable.logo)
                    .setContentTitle(info.getTitle() != null ? info.getTitle() : "有新版本可以更新")
                    .setContentText(info.getAlert() != null ? info.getAlert() : "版本号:" + info.getNew_version())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
                postNotification(UPDATE_NOTIFICATION_ID, updateBuilder.build());
            }
        });
    }

    @Override
    public void receive(ActionMessage message) {
        int action = message.getAction();
        // Only a Boolean true counts; a missing extra or a value of any other type leaves
        // isSuccess false.
        Object success = message.getExtras().get("view_click_confirm");
        boolean isSuccess = false;
        if (success instanceof Boolean) {
            isSuccess = (Boolean) success;
        }

        if (action == 30) {
            final WeakReference<Activity> activityWeakReference = XrkUpdateManager.getHostActivity();
            // The dialog is shown only on a live host activity that is not finishing; otherwise
            // action 30 is dropped.
            if (activityWeakReference != null
                && activityWeakReference.get() != null
                && !activityWeakReference.get().isFinishing()) {
                final ActionMessage msg = message;
                String appName = (String) message.getExtras().get("X-APP-NAME");
                updateView.setAppName(appName);
                updateView.showUpdateView(activityWeakReference.get(), message.getData().getInfo(),
                    new IXrkUpdateViewClickListener() {
                        @Override
                        public void onConfirm() {
                            // Both callbacks change and re-dispatch the same message: onConfirm as
                            // action 31, and onCancel as action 32 with view_click_confirm set to
                            // true.
                            msg.setAction(31);
                            dispatch(msg);
                        }

                        @Override
                        public void onCancel() {
                            msg.putExtra("view_click_confirm", true);
                            msg.setAction(32);
                            dispatch(msg);
                        }
                    });
            }
        } else if (action == 21) {
            //通知栏展示更新提示
            showUpdateNotification(message);
        } else if (isSuccess && action == 40) {
            String appName = (String) message.getExtras().get("X-APP-NAME");
            //下载中
            cancelUpdateNotification();
            showDownloadNotification(appName);
        } else if (isSuccess && action == 42) {
            // Both extras must be present Integers or unboxing throws; from Downloader, a value of
            // 37 gives setProgress(100, 37), a bar at 37%.
            int amount = (Integer) message.getExtras().get("download_total");
            int currentAmount = (Integer) message.getExtras().get("download_progressing");
            String appName = (String) message.getExtras().get("X-APP-NAME");
            updateProgress(amount, currentAmount, appName);
        } else if (isSuccess && action == 44) {
            // Final failure and completion both just remove the progress notice.
            cancelProgressNotification();
        } else if (isSuccess && action == 43) {
            cancelProgressNotification();
        } else if (action == 13) {
            // Unlike the download actions, the file-error dialog does not depend on
            // view_click_confirm.
            showFileErrorDialog(message);
        } else if (action == 99) {
            // Action 99 removes both notices.
            cancelUpdateNotification();
            cancelProgressNotification();
        }
    }

    private void postNotification(int id, Notification notification) {
        NotificationManager nManager =
            (NotificationManager) XrkUpdateManager.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then the notification is skipped. On O and later
        // the channel is created before every notify, and creating an existing channel again does
        // not reset the user's settings for it.
        if (nManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nManager.createNotificationChannel(
                    NotificationChannelUtils.getNotificationChannel());
            }
            nManager.notify(id, notification);
            PushAutoTrackHelper.onNotify(nManager, id, notification);
        }
    }

    private void cancelNotification(int id) {
        NotificationManager nManager =
            (NotificationManager) XrkUpdateManager.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            nManager.cancel(id);
        }
    }

    private void updateProgress(int amount, int current, String appName) {
        // A progress event that arrives before action 40 finds no builder, so one is created and
        // posted first.
        if (progressBuilder == null) {
            showDownloadNotification(appName);
        }
        progressBuilder.setProgress(amount, current, false);
        postNotification(PROGRESS_NOTIFICATION_ID, progressBuilder.build());
    }

    private void showDownloadNotification(String appName) {
        Context context = XrkUpdateManager.getApplication();
        String title = "";
        // The title depends on appName: two fixed values map to fixed titles, and anything else,
        // including null, leaves it empty.
        if ("kkyd".equals(appName)) {
            title = "示例应用";
        } else if ("six".equals(appName)) {
            title = "演示应用";
        }
        // A fresh builder replaces the old one, so the notice starts without a bar until the next
        // progress event sets one.
        progressBuilder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBuilder.setChannelId(NotificationChannelUtils.getNotificationChannel().getId());
        }
        progressBuilder.setTicker("正在下载新版本")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText("正在下载");
        // Posting under the progress id replaces any earlier progress notice.
        postNotification(PROGRESS_NOTIFICATION_ID, progressBuilder.build());
    }

    @Override
    public String getName() {
        return "view";
    }
}
