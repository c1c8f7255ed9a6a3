// Stand-in for the Pangle mediation test tool com.bytedance.mtesttools.api.TTMediationTestTool,
// which no registry serves. launchTestTools(context, imageLoader) opens the tool; with no mediation
// here there is nothing to show, so the loader is kept and no screen opens.
package com.bytedance.mtesttools.api;

import android.content.Context;
import android.widget.ImageView;

public class TTMediationTestTool {
    public interface ImageCallback {
        void loadImage(ImageView view, String imageUrl);
    }

    private static ImageCallback imageCallback;

    public static void launchTestTools(Context context, ImageCallback callback) {
        imageCallback = callback;
    }
}
