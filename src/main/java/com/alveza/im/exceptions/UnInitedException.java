/*
 * Checked exception with no fields or message of its own.
 */
package com.alveza.im.exceptions;

public class UnInitedException extends Exception {
}
