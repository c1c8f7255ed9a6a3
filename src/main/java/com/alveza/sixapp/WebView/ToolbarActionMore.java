/*
 * Builds a toolbar action of the "more" type from a label.
 */
package com.alveza.sixapp.WebView;

public class ToolbarActionMore extends ToolbarAction {

    public ToolbarActionMore(String label) {
        super(label,ToolbarAction.TYPE_MORE);

    }

}
