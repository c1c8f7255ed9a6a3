/*
 * Handles push SDK callbacks, and only registration and text messages do any work. Registration
 * logs the device token. A text message with non-empty content is parsed as PushDTO JSON, tagged
 * with source 2 and handed to NotificationDispatcher. The other callbacks are empty.
 */
package com.alveza.sixapp.modules.notify;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;

/**
 * 信鸽
 */
public class XGPushReceiver extends XGPushBaseReceiver {
    public static final String TAG = XGPushReceiver.class.getSimpleName();

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // The token is only logged here and is not kept anywhere else.
        LogUtil.d(TAG, xgPushRegisterResult.getToken());
//        register success
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // With a null context or message the call ends without dispatching anything.
        if (context == null || xgPushTextMessage == null) {
            return;
        }
        //dto为空会被过滤
        String content = xgPushTextMessage.getContent();
        if (!TextUtils.isEmpty(content)) {
            PushDTO dto = GsonUtils.fromJson(content, PushDTO.class);
            if (dto != null) {
                // Sets the source to 2 before dispatch, so the dispatcher receives the DTO already
                // tagged.
                dto.setFromSource(2);
                NotificationDispatcher.onReceive(context, dto);
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }
}
