/*
 * Serves selected web requests from bundled app assets instead of the network. Two fixed CDN URLs
 * map to a local script and stylesheet, and any URL ending in /favicon.ico gets the bundled
 * favicon. Non-http(s) URIs and every other URL yield null, meaning no local response.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.alveza.sixapp.XRKApplicationLike;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;

public class WebViewInterceptResponse {
    public static WebResourceResponse interceptUri(Uri uri) throws IOException {
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return null;
        }
        return interceptUrl(uri.toString());
    }

    public static WebResourceResponse interceptUrl(String uriStr) throws IOException {
        // Lookup is by exact string, so only these http CDN URLs are served from assets, not https
        // or query-string variants.
        if (LocalResource.localFilePaths.containsKey(uriStr)) {
            String localPath = LocalResource.localFilePaths.get(uriStr);
            // The type comes from the file extension: "jquery-2.1.4.js" gives "js" and so
            // "text/javascript"; an unlisted extension such as "svg" would become "text/svg".
            String suffix = localPath.substring(localPath.lastIndexOf(".") + 1);
            String mime = LocalResource.mimeTypes.get(suffix);
            return new WebResourceResponse(mime == null ? "text/" + suffix : mime, "UTF-8", XRKApplicationLike.getInstance().getAssets().open(localPath));
        }

        if (uriStr.endsWith("/favicon.ico")) {
            // Matches the favicon path on any host; as with the files above, a missing asset makes
            // open throw an IOException to the caller.
            return new WebResourceResponse("image/png", null, new BufferedInputStream(XRKApplicationLike.getInstance().getAssets().open("favicon.ico")));
        }

        return null;
    }

    final static class LocalResource {
        static HashMap<String, String> localFilePaths = new HashMap<>();
        static HashMap<String, String> mimeTypes = new HashMap<>();

        static {
            localFilePaths.put("http://assets.xrkcdn.com/framework/js/jquery-2.1.4.js", "jquery-2.1.4.js");
            localFilePaths.put("http://assets.xrkcdn.com/framework/css/reset-1.0.0.css", "reset-1.0.0.css");

            mimeTypes.put("js", "text/javascript");
            mimeTypes.put("css", "text/css");

        }

    }
}
