/*
 * Makes one blocking HTTP request per call and returns the status code with the whole body decoded
 * as UTF-8. Headers are copied to the connection, except "jxtimeout", which sets both the connect
 * and the read timeout. A body on any method but GET is written as UTF-8, sent as JSON unless a
 * header gave a content type. The connection is disconnected in finally, whether the call returns
 * or throws.
 */
package com.quavenia.im.chat.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the SDK's REST requests over HttpURLConnection. The "jxtimeout" header, when given, is
 * the connect and read timeout in milliseconds and is not sent.
 */
public class JXHttpClient {
    /**
     * 15000 ms, that is 15 s, used when no "jxtimeout" header is given.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final JXHttpClient instance = new JXHttpClient();

    public static JXHttpClient getInstance() {
        return instance;
    }

    public JXResponseEntity request(String url, Map<String, String> headers, String body, String method)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = DEFAULT_TIMEOUT;
        try {
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if ("jxtimeout".equals(header.getKey())) {
                        // For example, "5000" gives 5 s for both timeouts; a non-numeric value
                        // throws NumberFormatException out of request.
                        timeout = Integer.parseInt(header.getValue());
                    } else if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Set after the loop, so the timeout header's place among the others makes no
            // difference.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // A GET never sends a body, even when one is passed.
            if (body != null && !"GET".equals(method)) {
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/json");
                }
                // setDoOutput has to come before getOutputStream so the connection accepts a body.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // From 400 on, the body comes from the error stream, since getInputStream throws for
            // those codes. The error stream can be null, which read turns into "".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new JXResponseEntity(code, read(in));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks, closes it and decodes the bytes as UTF-8; a null
     * stream gives "".
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
