// Stand-in for Umeng share's com.umeng.socialize.media.UMVideo: a video file to share.
package com.umeng.socialize.media;

import java.io.File;

public class UMVideo extends BaseMediaObject {
    private final File file;

    public UMVideo(File file) {
        this.file = file;
        this.url = file.getAbsolutePath();
    }

    public File getFile() {
        return file;
    }
}
