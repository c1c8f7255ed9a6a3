/*
 * Empty class with no fields or methods; only its type tells it apart.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

public class HomeToolRectEvent {
}
