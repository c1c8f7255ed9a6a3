// Stand-in for the obfuscated name com.d.a.b.d_2, which the app's code uses as Universal Image
// Loader's ImageLoader (a() = getInstance, a(uri, listener) = loadImage, a(uri, view, options) =
// displayImage, c() = getDiskCache, whose a(uri) = get). It hands every call on to the served
// com.nostra13.universalimageloader ImageLoader, set up with its default configuration on first use.
package com.d.a.b;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    /** The served ImageLoader, given its default configuration if nobody has yet. */
    public static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context c = context != null ? context : currentApplication();
            if (c != null) loader.init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
        }
        return loader;
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public void a(String uri, ImageView imageView, DisplayImageOptions options) {
        loader(imageView.getContext()).displayImage(uri, imageView, options);
    }

    public void a(String uri, final a_2 listener) {
        loader(null).loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.a(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.a(imageUri, view, new b_2(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.b(imageUri, view);
            }
        });
    }

    public DiskCache c() {
        return new DiskCache();
    }

    /** The loader's disk cache: a(uri) gives the file it keeps for that address. */
    public static class DiskCache {
        public File a(String uri) {
            return loader(null).getDiskCache().get(uri);
        }
    }
}
