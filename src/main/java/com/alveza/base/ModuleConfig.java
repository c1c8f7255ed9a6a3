/*
 * Ordered class names BaseApplication tries to load. Absent classes are skipped, and a later
 * entry's application id overrides earlier ones.
 */
package com.alveza.base;

public class ModuleConfig {
    //全是用完整包名
    public static final String[] MODULESLIST = {
            "com.alveza.modrecognition.RecognitionApplicationLike",
            "com.alveza.modvideo.AppContext",
            "com.alveza.ad.AdApplicationLike",
            "com.alveza.sixapp.XRKApplicationLike",
            "com.alveza.kkyd.XRKApplicationLike",
    };
}
