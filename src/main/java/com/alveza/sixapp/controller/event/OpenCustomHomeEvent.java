/*
 * Empty standalone marker class; it carries no data at all.
 */
package com.alveza.sixapp.controller.event;

public class OpenCustomHomeEvent {
}
