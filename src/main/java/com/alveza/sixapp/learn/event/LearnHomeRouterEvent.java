/*
 * Holds a tab and a position as two public int fields.
 */
package com.alveza.sixapp.learn.event;

public class LearnHomeRouterEvent {

    public int tab;
    public int position;

    public LearnHomeRouterEvent(int tab,int position) {
        this.tab = tab;
        this.position = position;
    }
}
