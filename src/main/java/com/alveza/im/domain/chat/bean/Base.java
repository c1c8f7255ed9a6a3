/*
 * Abstract root for outgoing beans that render themselves as a JSONObject.
 */
package com.alveza.im.domain.chat.bean;

import org.json.JSONObject;

public abstract class Base {
    abstract JSONObject toJSONObject();
}
