/*
 * Opens a profile-editing screen chosen by the page and reports back through the
 * updatePersonalDataResult event. call stores the type in requestType and starts the matching
 * Activity for result with request code 304. onActivityResult later turns that code into a success
 * or fail result tagged with the stored type. Because the type lives in a single field, a second
 * request before the first returns changes the type reported for both.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;
import android.content.Intent;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.ui.activity.AreaActivity;
import com.alveza.sixapp.ui.activity.PersonalHonorActivity;
import com.alveza.sixapp.ui.activity.PersonalTagActivity;
import com.alveza.sixapp.ui.activity.SetCompanyActivity;

public class UpdatePersonalDataHandler extends XRKJSBridge.NativeHandler
{
    /**
     * Type codes sent by the page; only 1 to 4 open a screen.
     */
    private static final int companyType = 1;
    private static final int areaType = 2;
    private static final int honorType = 3;
    private static final int tagType = 4;

    private static final String resultEventName = "updatePersonalDataResult";

    private class JSUpdatePersonalRequest extends XRKJSBridge.JSObject
    {
        public int type;
    }

    /**
     * Nests ResultData under data, so the page receives data.type, data.status and data.msg.
     */
    public static class JSUpdatePersonalResult extends XRKJSBridge.JSObject
    {
        public ResultData data;

        public JSUpdatePersonalResult(int requestType, String status, String msg)
        {
            data = new ResultData(requestType, status, msg);
        }
    }

    public static class ResultData
    {
        public int type;
        public String status;
        public String msg;

        public ResultData(int type, String status, String msg)
        {
            this.type = type;
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Written by call and read both when opening the screen and when the result arrives.
     */
    private int requestType;

    /**
     * The Activity casts assume the bridge runs in an Activity. The area screen is preset with the
     * account's province and city when an account exists. Unknown types reach default and open
     * nothing.
     */
    private void openTargetActivity(XRKJSBridge bridge)
    {
        switch (requestType)
        {
            case companyType:
                SetCompanyActivity.startForResult((Activity) bridge.getContext(), 304);
                break;
            case areaType:
                Account account2 = AccountManager.getInstance().getAccount();
                Intent intent = new Intent(bridge.getContext(), AreaActivity.class);
                if (account2 != null)
                {
                    intent.putExtra("province", account2.provinceName);
                    intent.putExtra("city", account2.cityName);
                }
                ((Activity) bridge.getContext()).startActivityForResult(intent, 304);
                break;
            case honorType:
                intent = new Intent(bridge.getContext(), PersonalHonorActivity.class);
                ((Activity) bridge.getContext()).startActivityForResult(intent, 304);
                break;
            case tagType:
                intent = new Intent(bridge.getContext(), PersonalTagActivity.class);
                ((Activity) bridge.getContext()).startActivityForResult(intent, 304);
                break;
            default:
                break;
        }
    }

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param)
    {
        JSUpdatePersonalRequest object = XRKJSBridge.JSObject.fromJsonString(param, JSUpdatePersonalRequest.class);
        // Unparseable input returns with no event and keeps the previous requestType.
        if (object == null)
        {
            return null;
        }

        requestType = object.type;

        // Types 1 to 4 (the screens opened below) count as supported. Any other type gets a fail result with a message.
        boolean isSupport = requestType >= companyType && requestType <= tagType;
        // After the fail result for an unsupported type, openTargetActivity still runs but hits
        // its default case, so nothing opens.
        if (!isSupport)
        {
            bridge.callHandler(resultEventName, new JSUpdatePersonalResult(requestType, "fail",
                    "当前app版本暂不支持该类型"));
        }

        openTargetActivity(bridge);

        return null;
    }

    /**
     * Results are ignored once the bridge or its WebView is gone. For request code 304, result
     * code 200 is success and any other code, including a cancelled screen, is fail.
     */
    @Override
    public void onActivityResult(XRKJSBridge bridge, int requestCode, int resultCode, Intent data)
    {
        if (bridge == null || bridge.getWebView() == null)
        {
            return;
        }

        switch (requestCode)
        {
            case 304:
                if (resultCode == 200)
                {
                    bridge.callHandler(resultEventName, new JSUpdatePersonalResult(requestType, "success", null));
                } else
                {
                    bridge.callHandler(resultEventName, new JSUpdatePersonalResult(requestType, "fail", null));
                }
                break;
            default:
                break;
        }
    }
}
