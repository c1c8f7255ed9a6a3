/*
 * Wraps one music source, given either as a URI string or as a local file, and resolves it to an
 * Android Uri for playback; each constructor sets exactly one of the two fields and leaves the
 * other null.
 */
package com.alveza.sixapp.player.bean;

import android.content.Context;
import android.net.Uri;

import com.alveza.base.util.FileUtils;
import com.alveza.sixapp.player.XrkMedia;

import java.io.File;

/**
 * file 优先于 uri
 */
public class XrkMusicMedia implements XrkMedia {
    private final String uriString;
    private final File file;

    public XrkMusicMedia(String uri) {
        this.uriString = uri;
        this.file = null;
    }

    public XrkMusicMedia(File file) {
        this.file = file;
        this.uriString = null;
    }

    public String getUriString() {
        // File-backed media has no URI string, so this returns an empty string rather than null.
        return uriString == null ? "" : uriString;
    }

    public Uri getUri(Context context) {
        if (file != null) {
            return FileUtils.getFileUri(context, file);
        } else {
            return Uri.parse(uriString);
        }
    }
}
