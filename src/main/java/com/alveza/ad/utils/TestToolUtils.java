/*
 * Opens the mediation test tool and gives it a loader that uses Glide to put each requested image
 * URL into the given view.
 */
package com.alveza.ad.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bytedance.mtesttools.api.TTMediationTestTool;

public class TestToolUtils {

    public static void showTestTool(final Context context) {
        TTMediationTestTool.launchTestTools(context, (view, imgUrl) -> Glide.with(context).load(imgUrl).into(view));
    }
}
