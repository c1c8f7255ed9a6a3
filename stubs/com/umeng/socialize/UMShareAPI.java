// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI, which no registry serves. Sign-in
// answers not signed in: getPlatformInfo reports an error, as when the platform's app is missing;
// deleteOauth has nothing to remove.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, 2, new IllegalStateException("not signed in: " + platform + " is not available"));
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, 1, java.util.Collections.<String, String>emptyMap());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
