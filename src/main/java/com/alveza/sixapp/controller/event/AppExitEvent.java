/*
 * Adds nothing to DataEvent, so subscribers tell it apart by type alone.
 */
package com.alveza.sixapp.controller.event;

public class AppExitEvent extends DataEvent {
}
