// Stand-in for LargeImageView's com.shizhefei.view.largeimage.factory.
// InputStreamBitmapDecoderFactory: an image read from a stream.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {
    private final InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public Bitmap decode() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) throw new IOException("cannot decode the stream");
        return bitmap;
    }
}
