/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler;

public interface IPageInnerHandler {


}
