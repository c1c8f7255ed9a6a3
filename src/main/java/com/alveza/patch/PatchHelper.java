/*
 * Exposes a native patch routine from the patcher library, which is loaded when the class
 * initializes.
 */
package com.alveza.patch;

public class PatchHelper {

    static {
        System.loadLibrary("patcher");
    }

    public static native int patch(String oldFile, String newFile, String patchFile);

}
