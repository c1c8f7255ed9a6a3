/*
 * Handles pass-through messages from the XG push service. It parses the JSON payload into a
 * BXRMessage and builds an intent for an article (type 1) or an external link (type 2). It shows a
 * notification, applying the product_limit rule to links, then records two analytics events. The
 * other callbacks have empty bodies.
 */
package com.alveza.sixapp.broadcast;

import android.content.Context;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.common.WebPageType;
import com.alveza.sixapp.entity.BXRMessage;
import com.alveza.sixapp.notification.NotifyManager;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.analytics.Analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽消息推送
 */
public class BxrXGPushReceiver extends XGPushBaseReceiver {

    public static final String TAG = BxrXGPushReceiver.class.getSimpleName();

    /**
     * 消息透传
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Returns without doing anything when the context or the message is null.
        if (context == null || message == null) {
            return;
        }
        String dataContent = message.getContent();
        LogUtil2.d(TAG, "content : " + dataContent);
        try {
            // A payload that is not valid JSON lands in the catch block, so no notification is
            // shown and no analytics are sent.
            JSONObject object = JSONObjectInstrumentation.init(dataContent);
            BXRMessage bxrMessage = new BXRMessage();
            // opt* getters give "" or 0 for missing keys. A missing type therefore becomes 0,
            // which matches no case, leaving intent null when it reaches show in the else branch.
            bxrMessage.setTitle(object.optString("title"))
                    .setAlert(object.optString("alert"))
                    .setType(object.optInt("type"))
                    .setArticleId(object.optString("article_id"));
            // Analytics dimensions. The id "2" marks this receiver, while CommonReceiver uses "1".
            HashMap<String, String> dimensions = new HashMap<>();
            dimensions.put("id", "2");
            dimensions.put("type", String.valueOf(bxrMessage.getType()));
            LogUtil2.i(TAG, object.optString("title"));
            Intent intent = null;
            switch (bxrMessage.getType()) {
                case 1://文章
                    intent = new Intent(AppContext.getContext(), ViewActivity.class);
                    intent.putExtra("com.alveza.FROM", TAG);
                    intent.putExtra("articleId", bxrMessage.getArticleId());
                    intent.putExtra("f_source", "app-push");
                    // NEW_TASK lets the screen start outside an activity. CLEAR_TOP brings an
                    // existing ViewActivity forward and removes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dimensions.put("to", bxrMessage.getArticleId());
                    break;
                case 2://外链
                    intent = new Intent(AppContext.getContext(), WebActivity.class);
                    intent.putExtra("com.alveza.FROM", TAG);
                    // The page type is sent as the ordinal of SPRITE, so reordering that enum
                    // changes the value WebActivity receives.
                    intent.putExtra("type", WebPageType.PageKind.SPRITE.ordinal());
                    intent.putExtra("title", object.optString("product_name"));
                    // The account's urlParam is concatenated to product_url as-is, with no
                    // separator added.
                    intent.putExtra("url", object.optString("product_url") + AccountManager.getInstance().getAccount().urlParam);
                    intent.putExtra("f_source", "app-push");
                    dimensions.put("to", object.optString("product_url") + AccountManager.getInstance().getAccount().urlParam);
                    break;
            }
            if (bxrMessage.getType() == 2) {
                // product_limit 1 needs a logged-in account, and 2 needs memberFlag "1"; any other
                // value, including a missing one (0), shows the notification. A failed check
                // returns, which skips the notification and both analytics events.
                switch (object.optInt("product_limit")) {
                    case 1: //登录可查看
                        if (AccountManager.getInstance().isLoggedIn()) {
                            NotifyManager.getInstance().show(bxrMessage, intent);
                            // This break leaves the switch after showing, so execution falls
                            // through to analytics.
                            break;
                        }
                        return;
                    case 2://特定会员可查看
                        if ("1".equals(AccountManager.getInstance().getAccount().memberFlag)) {
                            NotifyManager.getInstance().show(bxrMessage, intent);
                            break;
                        }
                        return;
                    default:
                        NotifyManager.getInstance().show(bxrMessage, intent);
                        break;
                }
            } else {
                NotifyManager.getInstance().show(bxrMessage, intent);
            }
            // Reached only when a notification was passed to show.
            Analytics.getInstance().trackEvent(context, "e-notify-1", "type=" + bxrMessage.getType());
            Analytics.getInstance().trackEventWithMap(context, "app-push-reached", dimensions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册结果
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    /**
     * 反注册结果
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    /**
     * 设置tag结果
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 删除标签结果
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 消息展示
     */
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
    }

    /**
     * 通知被点击
     */
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }
}
