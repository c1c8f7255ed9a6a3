/*
 * Acts as a pass-through screen that turns an incoming deep-link URI or a parsed push notification
 * into an array of target intents, launches them and then finishes. onCreate builds routeIntents
 * through RouterHelper. With one target it starts that target directly, placing MainActivity
 * beneath it when the home screen is not running. With several targets it starts the first for a
 * result, and onActivityResult then launches the second the same way. isMainActivityRunning reads
 * activityManager, which onCreate assigns before any check.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.notify.NotificationDispatcher;
import com.alveza.sixapp.modules.notify.notifications.PushArticleDTO;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;

public class RouteActivity extends Activity {
    public static final int ROUTE_REQUEST_CODE = 0;

    private ActivityManager activityManager = null;

    private Intent[] routeIntents;

    /**
     * On Lollipop and later this relies on the started flag kept by ConfigManager. Before that it
     * scans at most 30 running tasks and returns true when a task's base activity is MainActivity,
     * so a MainActivity that is not the base of its task is not counted.
     */
    public boolean isMainActivityRunning() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ConfigManager.getInstance().isMainActivityStarted();
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(30);
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                if (MainActivity.class.getName().equals(taskInfo.baseActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the first target of a multi-target route continues the chain, by
        // launching the second intent. Cancelled or other results fall to the else branch.
        if (requestCode == ROUTE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (routeIntents != null && routeIntents.length > 1) {
                if (isMainActivityRunning()) {
                    startActivity(routeIntents[1]);
                } else {
                    startActivities(new Intent[] {
                            new Intent(this, MainActivity.class),
                            routeIntents[1]
                    });
                }
            }
        } else {
            // 其他情况，首页未运行时进入首页
            if (!isMainActivityRunning()) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        // Runs after every branch, so this screen does not stay in the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityManager = (ActivityManager) RouteActivity.super.getSystemService(
                ACTIVITY_SERVICE);
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            routeIntents = RouterHelper.buildUriIntents(this, uri);
        } else {
            // Without a URI the intent is treated as a notification tap. A PushArticleDTO adds its
            // articleId to the open event; other push types send a null id.
            PushDTO pushDTO = NotificationDispatcher.parseNotification(getIntent());
            if (pushDTO != null) {
                routeIntents = RouterHelper.buildPushIntents(this, pushDTO);
                String articleId = null;
                if(pushDTO instanceof PushArticleDTO){
                    articleId = ((PushArticleDTO)pushDTO).articleId;
                }
                 SensorAnalyUtils.analySensorMessageOpen(pushDTO.title,"push",null,articleId,pushDTO.url);
            }
        }


        // Neither source produced targets: open StartActivity if the home screen is not running,
        // finish, then show the unsupported-route tip.
        if (routeIntents == null) {
            if (!isMainActivityRunning()) {
                startActivity(new Intent(this, StartActivity.class));
            }

            finish();

            Router.showUnsupportedTip();
        }

        if (routeIntents != null && routeIntents.length > 0) {
            Intent toIntent = routeIntents[0];
            if (routeIntents.length > 1) { // 多个目标页面，拉起第一个并监听返回结果
                startActivityForResult(toIntent, ROUTE_REQUEST_CODE);
            } else { // 单个目标页面，首页未运行时同时拉起MainActivity
                if (isMainActivityRunning()) {
                    startActivity(toIntent);
                } else {
                    startActivities(new Intent[] {
                            new Intent(this, MainActivity.class),
                            routeIntents[0]
                    });
                }
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands intents delivered to an existing instance to the push tracking helper.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
