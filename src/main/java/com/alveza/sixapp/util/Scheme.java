/*
 * Holds URI scheme prefixes as public static strings that are not final, so any code can reassign
 * them. fileSlashScheme is itself a prefix of fileScheme.
 */
package com.alveza.sixapp.util;

public class Scheme {
    public static String httpScheme = "http://";
    public static String httpsScheme = "https://";

    public static String fileSlashScheme = "file:/";
    public static String telScheme = "tel:";

    public static String fileScheme = "file://";
    public static String contentScheme = "content://";
    public static String assetsScheme = "assets://";
    public static String drawableScheme = "drawable://";

}
