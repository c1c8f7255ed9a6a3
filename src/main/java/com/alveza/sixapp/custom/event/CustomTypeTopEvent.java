/*
 * Has no fields: the class alone serves as the signal.
 */
package com.alveza.sixapp.custom.event;

public class CustomTypeTopEvent {
}
