// Stand-in for the OneAPM (blueware) agent's woven OkHttp 2 request build; it hands on to the
// served com.squareup.okhttp Request.Builder.
package com.blueware.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.Request;

public class OkHttp2Instrumentation {
    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
