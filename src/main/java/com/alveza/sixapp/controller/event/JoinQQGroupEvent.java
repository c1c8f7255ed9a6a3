/*
 * Immutable pair of a group key and a group id, both fixed by the constructor.
 */
package com.alveza.sixapp.controller.event;

public class JoinQQGroupEvent extends DataEvent {

    public final String qqGroupKey;
    public final String qqGroupId;

    public JoinQQGroupEvent( String qqGroupKey, String qqGroupId) {
        this.qqGroupKey = qqGroupKey;
        this.qqGroupId = qqGroupId;
    }
}
