/*
 * Reports how a customer list load or change ended. The state codes run from 0 to 6, and each has
 * a distinct value.
 */
package com.alveza.sixapp.custom.event;

public class CustomerListChangeEvent {
    /**
     * StateCacheSuc is 0, so a state that was never set cannot be told apart from a successful
     * load from cache.
     */
    public static final int StateCacheSuc = 0;
    public static final int StateNetSuc = 1;
    public static final int StateNetFail = 2;
    public static final int StateNetEmpty = 3;
    public static final int StateLogOut = 4;
    public static final int StateUpdate = 5;
    public static final int StateDel = 6;

    public int state;

    public CustomerListChangeEvent(int state) {
        this.state = state;
    }
}
