/*
 * Builds an image-type toolbar action that also carries an image URL.
 */
package com.alveza.sixapp.WebView;

public class ToolbarActionImage extends ToolbarAction {
    public String imageUrl;

    public ToolbarActionImage(String label) {
        super(label, ToolbarAction.TYPE_IMAGE);
    }

}
