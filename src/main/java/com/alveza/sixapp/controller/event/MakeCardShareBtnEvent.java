/*
 * Empty standalone marker with no fields; the type is the message.
 */
package com.alveza.sixapp.controller.event;

public class MakeCardShareBtnEvent {
}
