/*
 * Receives WeChat Pay results. The API object built in onCreate parses the launching intent, and
 * each later new intent, then calls back onReq or onResp on this activity. A request shows a
 * loading dialog. A pay response hides the dialog, maps the SDK error code to 0, -2 or -1 with a
 * message, hands both to the pay manager and then finishes the activity.
 */
package com.alveza.sixapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.pay.XrkPayManager;
import com.alveza.sixapp.ui.dialog.LoadingDialog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled, so later reads do not
		// see the stale launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LoadingDialog.showLoading(this, "正在支付...");
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			LoadingDialog.dismissLoading();
			// 0: success, -2: cancelled, -1: failed
			int result = -1;
			String message;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_COMM:
					message = "支付失败";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = -2;
					message = "已取消支付";
					break;
				case BaseResp.ErrCode.ERR_OK:
					result = 0;
					message = "支付成功";
					break;
				// Any code other than OK or user cancel, ERR_COMM included, keeps result at -1
				// with the failure message.
				default:
					message = "支付失败";
					break;
			}
			XrkPayManager.getInstance().dispatchPayResult(result, message);
			finish();
		}
	}
}
