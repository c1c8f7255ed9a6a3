/*
 * Event wrapping one LearnHoner value, passed in through its constructor.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.learn.bean.LearnHoner;

public class HonnorChangeEvent {
    public LearnHoner learnHoner;

    public HonnorChangeEvent(LearnHoner learnHoner) {
        this.learnHoner = learnHoner;
    }
}
