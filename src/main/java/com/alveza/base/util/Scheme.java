/*
 * String prefixes of URI schemes, for building or checking links.
 */
package com.alveza.base.util;

public class Scheme {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String FILE = "file://";
    public static final String TEL = "tel:";
}
