/*
 * Opens a photo preview for images on the web page. The JSON params give a list of URLs and the
 * currently chosen URL. The URLs become PictureShow entries, and the preview opens at the position
 * of the chosen one. The call returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;

import java.util.List;

public class PreviewImageHandler extends XRKJSBridge.NativeHandler {
    /**
     * Gson fills current and urls from JSON keys of the same names.
     */
    class PreviewImage {

        String current;
        List<String> urls;

        /**
         * Returns -1 for a missing or empty list, 0 when current is empty, else current's
         * position: urls [a, b] with current b gives 1, and current c gives -1.
         */
        int getIndex() {
            if (urls == null || urls.isEmpty()) {
                return -1;
            }

            int index = 0;
            if (!StringUtils.isEmpty(current)) {
                index = urls.indexOf(current);
            }

            return index;
        }
    }

    @Override
    public JSObject call(XRKJSBridge bridge, String params) {
        if (StringUtils.isEmpty(params)) {
            return null;
        }

        PreviewImage image = GsonUtils.fromJson(params, PreviewImage.class);
        // A negative index covers both no URLs and an unmatched current, and either case skips the
        // preview.
        if (image != null && image.getIndex() >= 0) {
            // The same URL list is passed for both list arguments.
            List<PictureShow> pictures = PictureShow.createPhotoNetShows(
                    bridge.getContext(),
                    image.urls,
                    image.urls);
            if (!pictures.isEmpty()) {
                OpenActivityManager.getOpenActivityManager().openPhotoPreview(
                        bridge.getContext(),
                        pictures,
                        image.getIndex());
            }
        }
        return null;
    }
}
