// Stand-in for com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper, the auto-track
// entry of Sensors Analytics SDK 4.x/5.x that part of the app's code still names. The served SDK
// (6.6.1) keeps these calls in autotrack.aop.SensorsDataAutoTrackHelper, autotrack.aop.
// FragmentTrackHelper and sdk.jsbridge.JSHookAop; each call here is handed on to them.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    public static void loadUrl(View webView, String url) {
        JSHookAop.loadUrl(webView, url);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        FragmentTrackHelper.onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

    public static void trackFragmentResume(Object fragment) {
        FragmentTrackHelper.trackFragmentResume(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        FragmentTrackHelper.trackOnHiddenChanged(fragment, hidden);
    }
}
