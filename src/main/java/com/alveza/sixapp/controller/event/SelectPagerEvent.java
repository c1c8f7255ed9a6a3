/*
 * Carries a pager position; the no-argument constructor leaves it at 0.
 */
package com.alveza.sixapp.controller.event;

public class SelectPagerEvent extends DataEvent {

    public int position;

    public SelectPagerEvent() {
    }

    public SelectPagerEvent(int position) {
        this.position = position;
    }
}
