// Stand-in for GrowingIO's auto-track agent com.growingio.android.sdk.agent.VdsAgent, which no
// registry serves. The woven calls keep working: showToast shows the toast and setWebChromeClient
// sets the client. Clicks are queued as tracked events (events()), nothing is sent anywhere.
package com.growingio.android.sdk.agent;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class VdsAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized void track(String event) {
        EVENTS.add(event);
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void onClick(Object listener, View view) {
        track("click " + (view == null ? "" : String.valueOf(view.getId())));
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
        track("dialog click " + which);
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
        track("item click " + position);
    }
}
