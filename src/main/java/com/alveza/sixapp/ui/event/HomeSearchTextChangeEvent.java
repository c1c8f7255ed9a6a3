/*
 * Plain holder of one public, mutable string assigned by its constructor.
 */
package com.alveza.sixapp.ui.event;

public class HomeSearchTextChangeEvent {
    public String text;

    public HomeSearchTextChangeEvent(String text) {
        this.text = text;
    }
}
