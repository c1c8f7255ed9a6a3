/*
 * Reports in-app browser events through annotated methods: a page being opened, a page being
 * closed, and a move from one URL to another.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.content.Context;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;

// Method bodies stay empty: the EventTrace aspect records the annotated calls.
public class WebTracker {

    @EventTrace("app-browser-opened")
    public void trackWebOpen(Context context, @EventTraceParam("to") String openUrl) {
    }

    @EventTrace("app-browser-closed")
    public void trackWebEnd(Context context, @EventTraceParam("from") String endUrl) {
    }

    @EventTrace("app-url-changed")
    private void trackJump(@EventTraceParam("from") String currentUrl, @EventTraceParam("to") String nextUrl) {
    }

    public void trackJumpIfValid(Context context, String currentUrl, String nextUrl) {
        // Both URLs must be non-empty, so a jump from or to a missing URL produces no event; the
        // context argument is not used here.
        if (StringUtils.isNotEmpty(currentUrl) && StringUtils.isNotEmpty(nextUrl)) {
            trackJump(currentUrl, nextUrl);
        }
    }
}
