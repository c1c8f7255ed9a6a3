/*
 * Standalone event carrying one category int, which can only be read, through getCategory, after
 * construction.
 */
package com.alveza.sixapp.controller.event;

public class LearnSearchMoreEvent {
    private int category;

    public LearnSearchMoreEvent(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }
}
