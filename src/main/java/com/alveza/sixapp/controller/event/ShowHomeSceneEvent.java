/*
 * Carries one visibility flag, set by its only constructor and changeable afterwards.
 */
package com.alveza.sixapp.controller.event;

public class ShowHomeSceneEvent {
    public ShowHomeSceneEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible;
}
