// Stand-in for LargeImageView's com.shizhefei.view.largeimage.factory.BitmapDecoderFactory: where
// an image's bytes come from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;

import java.io.IOException;

public interface BitmapDecoderFactory {
    Bitmap decode() throws IOException;
}
