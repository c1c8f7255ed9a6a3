/*
 * Carries a label and the names of an open and a close function across a JsBridge. toString
 * renders them as a JavaScript object literal with single-quoted values.
 */
package com.alveza.sixapp.entity;

import com.alveza.sixapp.util.JsBridge;

public class JSCreateSelectorObject extends JsBridge.JsObject {
    public String label;
    public String openFunName;
    public String closeFunName;

    public JSCreateSelectorObject(String label, String openFunName, String closeFunName) {
        this.label = label;
        this.openFunName = openFunName;
        this.closeFunName = closeFunName;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer
                .append("{")
                .append("label:'")
                .append(label)
                .append("',")
                .append("openFunName:'")
                .append(openFunName)
                .append("',")
                .append("closeFunName:'")
                .append(closeFunName)
                .append("'")
                .append("}");
        return buffer.toString();
    }
}
