/*
 * Receives the system broadcasts for the home-screen clock widget and passes the real work to
 * AppWidgetHelper. An update starts the refresh service for every placed instance. Disabling the
 * last instance stops that service and its repeating alarm. The other callbacks only call the base
 * class and log.
 */
package com.alveza.sixapp.appWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.appWidget.manager.AppWidgetHelper;

import java.util.Arrays;

/*
 * Implementation of App Widget functionality.
 */
public class PostClockAppWidgetProvider extends AppWidgetProvider {

    private static final String LOG_TAG = "PostClockAppWidget";

    public PostClockAppWidgetProvider() {
        super();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LogUtil.i(LOG_TAG, "onAppWidgetOptionsChanged");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogUtil.i(LOG_TAG, "onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled fires when the last instance is removed. The helper then stops the refresh
        // service and also cancels the repeating update alarm.
        AppWidgetHelper.getInstance().stopUpdateService(context);
        LogUtil.i(LOG_TAG, "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        LogUtil.i(LOG_TAG, "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns each broadcast into calls to onUpdate, onDeleted and the other
        // callbacks. Without this call none of them would run.
        super.onReceive(context, intent);
        LogUtil.i(LOG_TAG, "onReceive: intent = "+ intent.toString());
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        LogUtil.i(LOG_TAG, "onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (null == appWidgetManager) {
            LogUtil.e(LOG_TAG, "onUpdate error, appWidgetManager is none!");
            return;
        }
        // The ids passed in are not used; the ids of every placed instance of this provider are
        // fetched again. One update, including one sent by the repeating alarm, therefore
        // refreshes all instances.
        int[] thisWidget = appWidgetManager.getAppWidgetIds(new ComponentName(context, PostClockAppWidgetProvider.class));
        if (null == thisWidget || thisWidget.length < 1) {
            LogUtil.e(LOG_TAG, "onUpdate error, appWidgetIds is none!");
            return;
        }
        AppWidgetHelper.getInstance().startUpdateService(context, thisWidget);
        LogUtil.i(LOG_TAG, "onUpdate"+ Arrays.toString(thisWidget));
    }
}
