/*
 * Empty standalone marker class; subscribers react to its type only.
 */
package com.alveza.sixapp.controller.event;

public class MakeCardExitEvent {
}
