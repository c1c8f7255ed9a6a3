/*
 * Plays a video named by web content. The video URL, cover image and title come from the JSON
 * params. They are wrapped in a VideoInfo and passed to VideoActivity.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.entity.VideoInfo;
import com.alveza.sixapp.ui.activity.VideoActivity;

public class OpenVideoHandler extends XRKJSBridge.NativeHandler {
    /**
     * Gson fills these fields by matching JSON keys of the same names.
     */
    public class JSVideo extends JSObject {

        public String videoUrl;
        public String imgUrl;
        public String title;
    }

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        JSVideo video = JSObject.fromJsonString(data, JSVideo.class);
        VideoInfo videoInfo = new VideoInfo(video.videoUrl, video.title, video.imgUrl);
        Intent intent = new Intent(bridge.getContext(), VideoActivity.class);
        // The extra key "Videoinfo" must match the key the receiving activity reads.
        intent.putExtra("Videoinfo", videoInfo);
        bridge.getContext().startActivity(intent);
        return null;
    }
}
