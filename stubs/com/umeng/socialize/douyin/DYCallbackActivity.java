// Stand-in for Umeng share's Douyin callback screen com.umeng.socialize.douyin.DYCallbackActivity:
// it hands the intent that started it to handleIntent and closes. Douyin is not set up here, so
// umdyHandler stays null.
package com.umeng.socialize.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.handler.UMDYHandler;

public class DYCallbackActivity extends Activity {
    protected UMDYHandler umdyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    protected void handleIntent(Intent intent) {
    }
}
