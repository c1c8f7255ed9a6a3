/*
 * Carries a redirect result: a code, a return URL, an optional message, and a rollback string.
 */
package com.alveza.sixapp.entity;

public class WebRedirectEvent {
    public int code;
    public String return_url;
    public boolean showMessage;
    public String message;
    public String rollback;

}
