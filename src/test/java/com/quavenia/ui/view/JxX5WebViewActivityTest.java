/*
 * Builds the web activity with location permissions granted and an opening URL in
 * EXTRA_WEBVIEW_URL. It reaches the Android WebView inside the wrapper view and calls its clients
 * directly through Robolectric shadows. Permission requests go to a local PermissionRequest
 * subclass that records grant or deny. The navigation test passes a map-site link to
 * shouldOverrideUrlLoading and expects the opened page to remain the last loaded URL. The bridge
 * test calls the page's close object from a thread named JavaBridge and expects the activity to
 * finish once the main looper runs.
 */
package com.quavenia.ui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.quavenia.ui.R;
import com.quavenia.ui.widget.JxX5webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's location page: the page it opens may use the camera or microphone it asks for; a page
 * from another site that it goes on to is refused. In navigation, a link to the map site opens the
 * map app and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class JxX5WebViewActivityTest {

    /**
     * Records the decision instead of acting on it: granted holds the array passed to grant, and
     * denied turns true on deny; both keep their defaults if the client does neither. It always
     * asks for video capture only.
     */
    static class Request extends PermissionRequest {
        final Uri origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    @Test
    public void onlyTheOpenedPagesSiteGetsTheCameraItAsksFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The own request below shares this URL's scheme and host; the other request does not.
        Intent intent = new Intent().putExtra("EXTRA_WEBVIEW_URL", "https://m.amap.example/picker.html");
        JxX5WebViewActivity activity = Robolectric.buildActivity(JxX5WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) ((JxX5webview) activity.findViewById(R.id.x5wv)).getView();

        Request own = new Request("https://m.amap.example/");
        shadowOf(page).getWebChromeClient().onPermissionRequest(own);
        // The granted array has to match exactly the resources asked for.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, own.granted);

        Request other = new Request("https://ads.other.example/");
        shadowOf(page).getWebChromeClient().onPermissionRequest(other);
        // A refused request must see deny called and grant never called.
        assertNull(other.granted);
        assertTrue(other.denied);
    }

    @Test
    public void theMapSiteLinkInNavigationKeepsTheOpenedPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Extras for navigation mode: a flag, latitude, longitude and label.
        Intent intent = new Intent().putExtra("EXTRA_WEBVIEW_URL", "https://m.amap.example/navi.html")
                .putExtra("EXTRA_AMAP_URL", true).putExtra("EXTRA_AMAP_LAT", "39.9")
                .putExtra("EXTRA_AMAP_LOG", "116.4").putExtra("EXTRA_AMAP_LABEL", "天安门");
        JxX5WebViewActivity activity = Robolectric.buildActivity(JxX5WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) ((JxX5webview) activity.findViewById(R.id.x5wv)).getView();

        // The map-site URL is handed straight to the client; afterwards the last loaded URL must
        // still be the opened page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://wap.amap.com/?from=m&type=m");
        assertEquals("https://m.amap.example/navi.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePagesCloseCallFromItsBridgeThreadClosesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent().putExtra("EXTRA_WEBVIEW_URL", "https://m.amap.example/picker.html");
        JxX5WebViewActivity activity = Robolectric.buildActivity(JxX5WebViewActivity.class, intent).setup().get();
        Throwable[] thrown = new Throwable[1];
        // The close runs on a separate thread named like the WebView's JavaScript bridge thread,
        // as a page script's call would; any throwable is kept for the test thread to assert on.
        Thread bridge = new Thread(() -> {
            try {
                activity.new Finish().close();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        // join makes sure the thread has finished before the main looper is idled to run anything
        // it posted.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        // Checked after the main looper ran, so a finish that close hands to the main thread is
        // counted.
        assertTrue(activity.isFinishing());
    }
}
