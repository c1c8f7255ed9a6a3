/*
 * Empty standalone marker class, not a DataEvent; it carries nothing.
 */
package com.alveza.sixapp.controller.event;

public class SendCardSucc {
}
