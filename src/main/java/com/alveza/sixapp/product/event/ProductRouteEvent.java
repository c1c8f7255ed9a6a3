/*
 * A plain holder that pairs a route string with an extra string, both public and mutable.
 */
package com.alveza.sixapp.product.event;

public class ProductRouteEvent {
    public String route;
    public String extra;

    public ProductRouteEvent(String route, String extra) {
        this.route = route;
        this.extra = extra;
    }
}
