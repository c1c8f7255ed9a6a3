/*
 * Subclass of DataEvent that adds no members; only its type differs.
 */
package com.alveza.sixapp.controller.event;

public class ZdbProductTimeLimitEvent extends DataEvent {
}
