// Stand-in for Umeng share's Douyin handler com.umeng.socialize.handler.UMDYHandler. Douyin is not
// set up here, so it has no Douyin API (getDYapi() answers null).
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Intent;

public class UMDYHandler {
    /** The Douyin open API: handleIntent(intent, activity) hands a callback intent to it. */
    public static class DYApi {
        public boolean handleIntent(Intent intent, Activity activity) {
            return false;
        }
    }

    private DYApi api;

    public DYApi getDYapi() {
        return api;
    }
}
