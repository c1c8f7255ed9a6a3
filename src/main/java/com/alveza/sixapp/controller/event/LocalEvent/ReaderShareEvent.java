/*
 * Records the outcome of a share as an id plus one of three states, SUCCESS, FAIL or CANCEL. Both
 * are set once in the constructor and read only through getters, since no setters exist.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: 分享时的状态
 */

public class ReaderShareEvent {



    private String id ;
    private State mState ;

    public ReaderShareEvent(String id, State mState) {
        this.id = id;
        this.mState = mState;
    }

    public String getId() {
        return id;
    }

    public State getState() {
        return mState;
    }

    public enum State{
        SUCCESS , FAIL , CANCEL
    }
}
