/*
 * Generic response whose data is an untyped Object, left for callers to cast.
 */
package com.alveza.sixapp.data.net.dto;

public class ResDTO {
    public String ret_code;
    public String msg;
    public Object data;
}
