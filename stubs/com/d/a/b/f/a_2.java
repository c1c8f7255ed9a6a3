// Stand-in for the obfuscated name com.d.a.b.f.a_2, which the app's code uses as Universal Image
// Loader's ImageLoadingListener (a(uri, view) = started, a(uri, view, reason) = failed,
// a(uri, view, bitmap) = complete, b(uri, view) = cancelled); com.d.a.b.d_2 calls it.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;

public interface a_2 {
    void a(String imageUri, View view);

    void a(String imageUri, View view, b_2 failReason);

    void a(String imageUri, View view, Bitmap loadedImage);

    void b(String imageUri, View view);
}
