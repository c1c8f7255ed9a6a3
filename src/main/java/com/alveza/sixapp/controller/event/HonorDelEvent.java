/*
 * No fields beyond DataEvent; only the inherited id, state and data apply.
 */
package com.alveza.sixapp.controller.event;

public class HonorDelEvent extends DataEvent {
}
