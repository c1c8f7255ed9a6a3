/*
 * Handles callbacks coming from WeChat. When a message is opened from WeChat, the URL in its
 * extension field is routed straight away if the app already has activities; otherwise the main
 * index page is opened with that URL passed as original_url. Mini-program launch responses whose
 * extMsg is "mpReturn" close this activity, and all other responses go to the parent callback
 * activity.
 */
package com.alveza.sixapp.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req) {
            WXMediaMessage message = ((ShowMessageFromWX.Req) baseReq).message;
            String url = message.messageExt;
            // An empty URL returns before super.onReq, so the parent never receives this request.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (AppManager.getActivityCount() > 0) {
                Router.forUrl(this, url).navigate();
            } else {
                Router.forUrl(this, RouterConstants.buildUri("main/index"))
                        .withString("original_url", url)
                        .navigate();
            }
        }
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            // A null extMsg is mapped to "" so the string switch cannot throw; any value except
            // "mpReturn" leaves the activity open.
            switch (extMsg == null ? "" : extMsg) {
                case "mpReturn":
                    finish();
                    break;
            }
        } else {
            super.onResp(baseResp);
        }
    }
}
