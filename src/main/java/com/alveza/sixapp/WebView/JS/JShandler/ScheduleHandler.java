/*
 * Lets a web page query, add and delete device calendar events through the JS bridge, with one
 * handler instance per action type given at construction. The search type answers synchronously:
 * -1 for no calendar permission, 1 when an event with the title exists, and 0 otherwise. The
 * process type adds or deletes by title and reports every outcome asynchronously to the fixed JS
 * function onProcessScheduleResult. Both use permission request code 107, and
 * onRequestPermissionsResult replays a parked process call on the same instance once all
 * permissions are granted.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alveza.base.util.CalendarUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.ui.dialog.TipsDialog;

public class ScheduleHandler extends XRKJSBridge.NativeHandler {
    public static final String SEARCH_ACTION = "search";
    public static final String PROCESS_ACTION = "process";

    private static final int ACTION_ADD = 1;
    private static final int ACTION_DELETE = 2;

    /**
     * Process results never go to a caller-supplied callback, so the page must define this
     * function name.
     */
    private static final String RESULT_CALLBACK = "onProcessScheduleResult";

    /**
     * Codes in the 2000s mean success, 4001 means bad parameters and the 5000s mean permission or
     * calendar failures; each is sent with its matching message below.
     */
    private static final int CODE_ADD_SUCCESS = 2001;
    private static final int CODE_DELETE_SUCCESS = 2002;
    private static final int CODE_PERMISSION_FAIL = 5001;
    private static final int CODE_ADD_FAIL = 5002;
    private static final int CODE_DELETE_FAIL = 5003;
    private static final int CODE_PARAM_ERROR = 4001;

    private static final String MSG_ADD_SUCCESS = "添加日程及提醒成功";
    private static final String MSG_DELETE_SUCCESS = "删除日程提醒成功";
    private static final String MSG_PERMISSION_FAIL = "授权失败或取消";
    private static final String MSG_ADD_FAIL = "添加日程及提醒失败";
    private static final String MSG_DELETE_FAIL = "删除日程提醒失败";
    private static final String MSG_PARAM_ERROR= "参数异常";

    /**
     * Any value other than SEARCH_ACTION or PROCESS_ACTION makes call do nothing and return null.
     */
    private String actionType;

    public ScheduleHandler(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge bridge, final String data) {
        if (SEARCH_ACTION.equals(actionType)) {
            // The bridge context is cast to Activity, so this handler needs a bridge whose context
            // is an Activity.
            boolean hasPermission = Permissions.checkPermission((Activity) bridge.getContext(), 107, false);
            // Example: no permission gives -1; with permission, JSON that fails to parse keeps 0,
            // and a title that is found gives 1.
            int result = hasPermission ? 0 : -1;
            if (hasPermission) {
                JSSearchInfo jsSearchInfo = XRKJSBridge.JSObject.fromJsonString(data, JSSearchInfo.class);
                if (jsSearchInfo != null) {
                    result = CalendarUtils.queryCalendarEvent(bridge.getContext(), jsSearchInfo.title) ? 1 : 0;
                }
            }
            return new JSSearchResult(result);
        } else if (PROCESS_ACTION.equals(actionType)) {
            // onRightClick opens the system settings page, and any exception from doing so is
            // swallowed; onLeftClick does nothing.
            boolean success = Permissions.checkPermissionWithListener((Activity) bridge.getContext(), 107, true, new TipsDialog.DoubleListener() {
                @Override
                public void onRightClick() {
                    try {
                        if (bridge.getContext() == null) {
                            return;
                        }
                        SettingsCompat.goIntentSetting(bridge.getContext());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLeftClick() {
                }
            });
            if (!success) {
                //提示 权限申请弹起
                XRKJSBridge.setPermissionRequest(this, new XRKJSBridge.Action(bridge, data, RESULT_CALLBACK));
                return null;
            }
            final JSProcess jsProcess = XRKJSBridge.JSObject.fromJsonString(data, JSProcess.class);
            if (jsProcess != null && jsProcess.info != null) {
                final JSProcessInfo info = jsProcess.info;
                // action 1 adds and 2 deletes; any other number, including 0 when the field is
                // absent, reports a parameter error with the title.
                switch (jsProcess.action) {
                    case ACTION_ADD:
                        CalendarUtils.OnCalendarRemindListener addRemindListener = new CalendarUtils.OnCalendarRemindListener() {
                            @Override
                            public void onFailed(Status status) {
                                bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_ADD_FAIL, MSG_ADD_FAIL, info.title));
                            }

                            @Override
                            public void onSuccess() {
                                bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_ADD_SUCCESS, MSG_ADD_SUCCESS, info.title));
                            }
                        };
                        // An existing event with the same title is deleted first with no listener,
                        // so that delete sends nothing and adding twice replaces the event rather
                        // than duplicating it.
                        if (CalendarUtils.queryCalendarEvent(bridge.getContext(), info.title)) {
                            CalendarUtils.deleteCalendarEvent(bridge.getContext(), info.title, null);
                        }
                        // repeatRule 1 passes the iCalendar daily recurrence rule; every other
                        // value uses the non-repeating overload. Times are passed through
                        // unchanged.
                        if (info.repeatRule == 1) {
                            CalendarUtils.addCalendarEventRemind(bridge.getContext(), info.title, info.notes, info.startTime, info.endTime, info.remindTime, "FREQ=DAILY", addRemindListener);
                        } else {
                            CalendarUtils.addCalendarEventRemind(bridge.getContext(), info.title, info.notes, info.startTime, info.endTime, info.remindTime, addRemindListener);
                        }
                        break;
                    case ACTION_DELETE:
                        CalendarUtils.OnCalendarRemindListener deleteRemindListener = new CalendarUtils.OnCalendarRemindListener() {
                            @Override
                            public void onFailed(Status status) {
                                bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_DELETE_FAIL, MSG_DELETE_FAIL, info.title));
                            }

                            @Override
                            public void onSuccess() {
                                bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_DELETE_SUCCESS, MSG_DELETE_SUCCESS, info.title));
                            }
                        };
                        // Deletion matches by title only, and the listener reports success or
                        // failure with that title.
                        CalendarUtils.deleteCalendarEvent(bridge.getContext(),
                                jsProcess.info.title, deleteRemindListener);
                        break;
                    default:
                        bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_PARAM_ERROR, MSG_PARAM_ERROR, info.title));
                }
            } else {
                // A null parse result or a missing info object reports 4001 with a null title.
                bridge.callHandler(RESULT_CALLBACK, new JSProcessResult(CODE_PARAM_ERROR, MSG_PARAM_ERROR, null));
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(Object data, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(data, requestCode, permissions, grantResults);
        // Only code 107 with an Action payload is handled here.
        if (data instanceof XRKJSBridge.Action && requestCode == 107) {
            XRKJSBridge.Action action= (XRKJSBridge.Action) data;
            XRKJSBridge bridge = action.bridge;
            if (bridge == null || bridge.getContext() == null || TextUtils.isEmpty(action.data)) {
                return;
            }
            boolean isAllGrant = true;

            // The loop stops at the first denial, and an empty array counts as all granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED){
                    isAllGrant = false;
                    break;
                }
            }
            if (isAllGrant) {
                // The replay goes through this instance, so actionType stays the one the request
                // came from.
                call(action.bridge, action.data);
            } else {
                if (!TextUtils.isEmpty(action.callback)) {
                    action.bridge.callHandler(action.callback, new JSProcessResult(CODE_PERMISSION_FAIL, MSG_PERMISSION_FAIL, null));
                }
            }
        }
    }

    /**
     * Nests code, message and title under a data field of the object passed to callHandler.
     */
    private static class JSProcessResult {
        public JSProcessResultData data;

        public JSProcessResult(int code, String msg, String title) {
            data = new JSProcessResultData(code, msg, title);
        }
    }

    private static class JSProcessResultData {
        public String msg;
        public String title;
        public int code;

        public JSProcessResultData(int code, String msg, String title) {
            this.code = code;
            this.msg = msg;
            this.title = title;
        }
    }

    /**
     * action takes ACTION_ADD or ACTION_DELETE, and info carries the event fields.
     */
    public static class JSProcess extends XRKJSBridge.JSObject{
        public int action;
        public JSProcessInfo info;
    }

    /**
     * The fields are handed to CalendarUtils as they are; a repeatRule of 1 selects daily
     * repetition.
     */
    private static class JSProcessInfo extends XRKJSBridge.JSObject {
        public int repeatRule;
        public String title;
        public String notes;
        public long startTime;
        public long endTime;
        public int remindTime;
    }

    public static class JSSearchInfo extends XRKJSBridge.JSObject {
        public String title;
    }

    /**
     * data is -1, 0 or 1, as described for the search action.
     */
    private static class JSSearchResult extends XRKJSBridge.JSObject {
        public int data;

        public JSSearchResult(int data) {
            this.data = data;
        }
    }
}
