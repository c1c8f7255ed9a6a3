/*
 * Marker event class with no fields; its type alone is the signal.
 */
package com.alveza.sixapp.poster.event;

public class PosterSettingChangeEvent {
}
