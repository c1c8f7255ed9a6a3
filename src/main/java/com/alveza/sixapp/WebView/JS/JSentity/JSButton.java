/*
 * Holds two string constants naming button actions: presentation and share.
 */
package com.alveza.sixapp.WebView.JS.JSentity;

public class JSButton {
    public static final String PRESENTATION = "presentation";//立即赠送
    public static final String SHARE = "share";//分享
}
