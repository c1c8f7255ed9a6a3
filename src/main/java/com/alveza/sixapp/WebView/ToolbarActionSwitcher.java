/*
 * Builds a switcher-type toolbar action from a label.
 */
package com.alveza.sixapp.WebView;

public class ToolbarActionSwitcher extends ToolbarAction {

    public ToolbarActionSwitcher(String label) {
        super(label, ToolbarAction.TYPE_SWITCHER);
    }
}
