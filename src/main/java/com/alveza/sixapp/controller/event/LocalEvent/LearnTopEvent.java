/*
 * Declares no members, so an instance of this type carries no data beyond its class.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

public class LearnTopEvent {

}
