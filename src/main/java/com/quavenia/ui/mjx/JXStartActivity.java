/*
 * Reads launch extras from the intent and, before the base activity's onCreate runs, puts an
 * optional channel and any extend2 or extend3 values into the IM manager's customer config. After
 * the base onCreate, it records a commodity card only when title, content, image and url are all
 * non-empty, and it always turns auto-start off.
 */
package com.quavenia.ui.mjx;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.entities.JXCommodity;
import com.quavenia.ui.view.JXInitActivity;

import java.util.HashMap;
import java.util.Map;

public class JXStartActivity extends JXInitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String imgUrl = getIntent().getStringExtra("image");
		String url = getIntent().getStringExtra("url");

		String channel = getIntent().getStringExtra("channel");
		String extend2 = getIntent().getStringExtra("extend2");
		String extend3 = getIntent().getStringExtra("extend3");

		if(!TextUtils.isEmpty(channel)){
			JXImManager.getInstance().setChannel(channel);
		}

		// Only non-empty values are put, so when neither extend value is given the map stays empty
		// and the existing customer config is left untouched.
		Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(extend2)){
			params.put("extend2", extend2);
		}
		if(!TextUtils.isEmpty(extend3)){
			params.put("extend3", extend3);
		}
		if(!params.isEmpty()){
			JXCustomerConfig customerConfig = JXImManager.Config.getInstance().getCustomerConfig();
			// When no config exists yet, a fresh one is created so the params still reach the
			// manager.
			if (customerConfig == null) {
				customerConfig = new JXCustomerConfig();
			}
			//解析数据塞入config
			customerConfig.setExtendParams(params);
			JXImManager.Config.getInstance().setCustomerConfig(customerConfig);
		}

		super.onCreate(savedInstanceState);

		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(url)) {
			JXCommodity jxCommodity = new JXCommodity();
			jxCommodity.setTitle(title);
			jxCommodity.setContent(content);
			jxCommodity.setImgUrl(imgUrl);
			jxCommodity.setUrl(url);

			JXUiHelper.getInstance().setCommodity(jxCommodity);
		}
		JXUiHelper.getInstance().setAutoStart(false);
	}
}
