/*
 * Holds the string keys that name API data fields: ssoId, url, platform and image_url.
 */
package com.alveza.sixapp.bean;

public class ApiDataField {

    public static final String SSO_ID = "ssoId";

    public static final String URL = "url";

    public static final String PLATFORM = "platform";

    public static final String IMAGE_URL = "image_url";
}
