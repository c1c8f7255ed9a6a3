/*
 * Carries a url to load plus a request header map and a second header map.
 */
package com.alveza.sixapp.controller.event;

import java.util.Map;

public class WebEvent extends DataEvent {
    public String loadUrl;
    public Map<String, String> headers;
    public Map<String, String> outHeader;
}
