/*
 * Holds only constants: an I/O error code of 0 and its message.
 */
package com.alveza.sixapp.controller.event;

public class NetworkErrorEvent{

    public static final int ERROR_IO_CODE = 0;

    public static final String ERROR_IO_MESSAGE = "io error";
}
