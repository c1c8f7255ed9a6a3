/*
 * Plain holder carrying one public, mutable string set by its constructor.
 */
package com.alveza.sixapp.ui.event;

public class CareerClickEvent {
    public String career;

    public CareerClickEvent(String career) {
        this.career = career;
    }
}
