/*
 * Builds a centered TextView that shows the given message plus a prompt line. Tapping it asks the
 * BaseActivity to reload and then reports the click.
 */
package com.alveza.sixapp.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.ui.extend.BaseActivity;

public class ErrorViewBuilder {

    public static View buildErrorView(BaseActivity activity,String msg,int errorCode){
        TextView t = new TextView(activity);
        t.setWidth(-1);
        t.setHeight(-1);
        t.setGravity(Gravity.CENTER);
        t.setText(msg + "\n请点我更新");
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick( View v) {
                // reload() runs before the auto-track report for the click.
                activity.reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return t;
    }
}
