// Stand-in for the obfuscated name com.e.a.b.g_2, which the app's code uses as Universal Image
// Loader's ImageLoader (a() = getInstance, a(uri, view[, options]) = displayImage). It hands every
// call on to the served com.nostra13.universalimageloader ImageLoader (through com.d.a.b.d_2,
// which sets it up on first use).
package com.e.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView) {
        com.d.a.b.d_2.loader(imageView.getContext()).displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, DisplayImageOptions options) {
        com.d.a.b.d_2.loader(imageView.getContext()).displayImage(uri, imageView, options);
    }
}
