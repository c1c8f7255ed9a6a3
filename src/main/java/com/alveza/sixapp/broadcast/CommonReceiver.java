/*
 * Dispatches app-internal broadcasts by action string. Push messages become notifications, and the
 * remind action fetches today's reminder. Two actions post a LionAlertEvent with status 0 or 1 on
 * EventBus, and photo-upload state changes are saved, posted and notified. Push handling follows
 * the same shape as BxrXGPushReceiver, but it also drops expired messages, supports a reminder
 * type 3, checks isVip, and starts AppConfigureController afterwards.
 */
package com.alveza.sixapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.controller.AppConfigureController;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.LionAlertEvent;
import com.alveza.sixapp.controller.event.PersonalPhotoUploadEvent;
import com.alveza.sixapp.entity.BXRMessage;
import com.alveza.sixapp.notification.NotifyManager;
import com.alveza.sixapp.ui.activity.PersonalPhotoActivity;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.util.DateUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.util.GuideManager;
import com.alveza.sixapp.analytics.Analytics;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收APP内部广播以及推送消息
 */
public class CommonReceiver extends BroadcastReceiver {
    public static final String TAG = CommonReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil2.i(TAG, "action = " + action);
        if (action.equals("com.alveza.sixapp.MESSAGE")) {
            // The push payload is read from the "com.avos.avoscloud.Data" extra as a JSON string.
            String pushData = intent.getStringExtra("com.avos.avoscloud.Data");
            LogUtil2.i(TAG, "push data = " + pushData);
            handlePushMessage(context, pushData);
        } else if (action.equals("com.alveza.sixapp.GETREMIND")) {
            fetchTodayRemind();
        } else if (action.equals("com.alveza.sixapp.SHOWLIONALERT")) {
            LogUtil2.i(TAG, "show lion alert");
            LionAlertEvent showEvent = new LionAlertEvent();
            // Status 0 is used for the show action and 1 for the close action.
            showEvent.status = 0;
            EventBus.getDefault().post(showEvent);
        } else if (action.equals("com.alveza.sixapp.CLOSELIONALERT")) {
            LionAlertEvent closeEvent = new LionAlertEvent();
            closeEvent.status = 1;
            EventBus.getDefault().post(closeEvent);
            LogUtil2.i(TAG, "close lion alert");
        } else if (action.equals("com.alveza.sixapp.PHOTOUPLOAD_STATE")) {
            // A missing extra gives 0, which none of the branches in handlePhotoUploadState
            // matches. The message then stays null, but the event and the notification are still
            // sent.
            int state = intent.getIntExtra("state", 0);
            handlePhotoUploadState(state, intent);
        }else if(action.equals("com.alveza.sixapp.UPDATE")){
        }
    }

    /*
    获取用户日提醒
     */
    private void fetchTodayRemind() {
        // Fetches only when a user is logged in and GuideManager holds a non-empty today-remind
        // value.
        if (AccountManager.getInstance().isLoggedIn() && StringUtil.isNotEmpty(GuideManager.getInstance().getTodayRemind())) {
            BxrControler.getTodayRemind(
                    new TodayRemindCallback(this)
            );
        }
    }

    /*
    保存更新状态
     */
    private void handlePhotoUploadState(int state, Intent intent) {
        // State 1 means uploading, 2 success and 3 failure. Success also stores the uploaded image
        // URL and resets HALFPHOTOSTATE to 0.
        GuideManager.getInstance().setUploadState(state);
        String msg = null;
        if (state == 1) {
            msg = "正在上传形象照...";
        } else if (state == 2) {
            msg = "形象照上传成功";
            AccountManager.getInstance().put(AccountManager.AccountKey.HALFPHOTOURL, intent.getStringExtra("imageUrl"));
            AccountManager.getInstance().put(AccountManager.AccountKey.HALFPHOTOSTATE, Integer.valueOf(0));
        } else if (state == 3) {
            msg = "形象照上传失败";
        }

        PersonalPhotoUploadEvent event = new PersonalPhotoUploadEvent();
        event.state = state;
        EventBus.getDefault().post(event);

        // Tapping the notification opens PersonalPhotoActivity. This path always shows a
        // notification, whatever the state.
        Intent intent2 = new Intent(AppContext.getContext(), PersonalPhotoActivity.class);
        BXRMessage message = new BXRMessage();
        message.setTitle("保险人");
        message.setAlert(msg);
        NotifyManager.getInstance().show(message, intent2, 0);
    }

    private void handlePushMessage(Context context, String pushData) {
        LogUtil2.i(TAG, "push data = " + pushData);
        try {
            JSONObject object = JSONObjectInstrumentation.init(pushData);
            String expirationTime = object.optString("_expiration_time");
            // A message whose expiration time is before now is dropped before any notification,
            // analytics or configuration start.
            if (expirationTime != null) {
                Date expiration = DateUtil.parse(expirationTime);
                Date now = new Date(System.currentTimeMillis());
                if (expiration.before(now)) {
                    return;
                }
            }
            BXRMessage bxrMessage = new BXRMessage();
            bxrMessage.setTitle(object.optString("title"))
                    .setAlert(object.optString("alert"))
                    .setType(object.optInt("type"))
                    .setArticleId(object.optString("article_id"));
            LogUtil2.i(TAG, object.optString("_expiration_time"));
            HashMap<String, String> dimensions = new HashMap<>();
            // The id "1" marks this receiver in analytics, while the XG receiver uses "2".
            dimensions.put("id", "1");
            dimensions.put("type", String.valueOf(bxrMessage.getType()));
            Intent appIntent = null;
            switch (bxrMessage.getType()) {
                case 1://文章
                    appIntent = new Intent(AppContext.getContext(), ViewActivity.class);
                    appIntent.putExtra("com.alveza.FROM", TAG);
                    appIntent.putExtra("referrer", TAG);
                    appIntent.putExtra("articleId", bxrMessage.getArticleId());
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dimensions.put("to", bxrMessage.getArticleId());
                    break;
                case 2://外链
                    appIntent = new Intent(AppContext.getContext(), WebActivity.class);
                    appIntent.putExtra("com.alveza.FROM", TAG);
                    appIntent.putExtra("referrer", TAG);
                    // Link pages get type 2 and reminder pages type 3, both as plain ints.
                    appIntent.putExtra("type", 2);
                    appIntent.putExtra("title", object.optString("product_name"));
                    appIntent.putExtra("url", object.optString("product_url"));
                    dimensions.put("to", object.optString("product_url"));
                    break;
                // Type 3 opens the payload's url with the message title as the page title.
                case 3: //提醒，直接将url打开
                    appIntent = new Intent(AppContext.getContext(), WebActivity.class);
                    appIntent.putExtra("com.alveza.FROM", TAG);
                    appIntent.putExtra("referrer", TAG);
                    appIntent.putExtra("type", 3);
                    appIntent.putExtra("title", object.optString("title"));
                    appIntent.putExtra("url", object.optString("url"));
                    dimensions.put("to", object.optString("url"));
                    break;
            }
            if (bxrMessage.getType() == 2) {
                switch (object.optInt("product_limit")) {
                    case 1: //登录可查看
                        if (AccountManager.getInstance().isLoggedIn()) {
                            NotifyManager.getInstance().show(bxrMessage, appIntent);
                            break;
                        }
                        return;
                    case 2://特定会员可查看
                        // Membership is checked against isVip here, where the XG receiver uses
                        // memberFlag.
                        if ("1".equals(AccountManager.getInstance().getAccount().isVip)) {
                            NotifyManager.getInstance().show(bxrMessage, appIntent);
                            break;
                        }
                        return;
                    default:
                        NotifyManager.getInstance().show(bxrMessage, appIntent);
                        break;
                }
            } else {
                // For types other than 2, a type that matched no case leaves appIntent null, so no
                // notification is shown. Analytics and AppConfigureController still run in that
                // case.
                if (appIntent != null) {
                    NotifyManager.getInstance().show(bxrMessage, appIntent);
                }
            }
            Analytics.getInstance().trackEvent(context, "e-notify-1", "type=" + bxrMessage.getType());
            Analytics.getInstance().trackEventWithMap(context, "app-push-reached", dimensions);
            // Starts on every path that does not return early, after analytics.
            AppConfigureController.start(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
