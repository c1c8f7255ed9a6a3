/*
 * A field-less signal to begin WeChat binding.
 */
package com.alveza.sixapp.controller.event;

public class StartBindWXEvent {
}
