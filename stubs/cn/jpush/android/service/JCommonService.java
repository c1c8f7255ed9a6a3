// Stand-in for JPush's cn.jpush.android.service.JCommonService, which no registry serves (the
// Maven Central "jiguang-sdk" is the server-side API). Push is not set up here: the service binds
// to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
