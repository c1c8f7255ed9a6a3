package com.alveza.sixapp.start;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco's native loader: Robolectric's application has no native library
 * folder, so SoLoader starts in its test mode, as a host without packaged .so files does.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
