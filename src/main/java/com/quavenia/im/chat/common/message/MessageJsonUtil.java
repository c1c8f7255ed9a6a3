/*
 * Turns a stanza body into a message and a message back into a body. fromStanza passes the stanza
 * id and body to fromJson and then copies the sender and receiver. fromJson asks
 * JXMessageUtil.createMessage for the subclass matching the JSON type and fills in content, url
 * and attributes. Anything it can't read becomes a TEXT message holding the whole body. toJson
 * writes the same layout back.
 */
package com.quavenia.im.chat.common.message;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A message's body on the wire: JSON {"type":"text","content":..,"url":..,"attributes":{..}}
 * (type is the lower-case name of JXMessage.Type); a body that is not JSON is a plain text.
 */
public class MessageJsonUtil {

    public static JXMessage fromJson(String messageId, String body) {
        // A stanza without a body yields null, and JXMessageUtil.toJXMessage passes that on.
        if (body == null) {
            return null;
        }
        JXMessage message;
        try {
            JSONObject json = new JSONObject(body);
            // A missing type means "text". Locale.US keeps upper-casing independent of the device
            // language. An unknown name makes valueOf throw IllegalArgumentException, which the
            // catch below turns into plain text.
            JXMessage.Type type = JXMessage.Type.valueOf(json.optString("type", "text").toUpperCase(Locale.US));
            message = JXMessageUtil.createMessage(type, messageId);
            // Only TextMessage kinds (TEXT, RICHTEXT, CHATSTATE, REVOKE, NOTIFICATION, EVALUATION)
            // take content, and a missing "content" becomes "".
            if (message instanceof TextMessage) {
                ((TextMessage) message).setContent(json.optString("content", ""));
            }
            if (json.has("url")) {
                message.setAttribute("url", json.getString("url"));
            }
            JSONObject attributes = json.optJSONObject("attributes");
            if (attributes != null) {
                Iterator<String> keys = attributes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep their parsed JSON types. Because this runs after the top-level
                    // url is set, an "url" key inside "attributes" replaces it.
                    message.setAttribute(key, attributes.get(key));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // Any failure drops the partly filled message. For example, the body "hello" gives
            // TEXT "hello", and {"type":"foo"} gives TEXT holding that raw JSON.
            message = JXMessageUtil.createMessage(JXMessage.Type.TEXT, messageId);
            ((TextMessage) message).setContent(body);
        }
        return message;
    }

    public static JXMessage fromStanza(Message stanza) {
        JXMessage message = fromJson(stanza.getStanzaId(), stanza.getBody());
        if (message != null) {
            message.setFrom(stanza.getFrom());
            message.setTo(stanza.getTo());
        }
        return message;
    }

    public static String toJson(JXMessage message) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so a TextMessage with null content
            // gets no "content" field.
            json.put("type", message.getType().name().toLowerCase(Locale.US));
            if (message instanceof TextMessage) {
                json.put("content", ((TextMessage) message).getContent());
            }
            String url = message.getStringAttribute("url");
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            JSONObject attributes = new JSONObject();
            for (Map.Entry<String, Object> attribute : message.getAttributes().entrySet()) {
                // url is already written at top level. localUrl is a path on this device, so it is
                // not sent.
                if (!"url".equals(attribute.getKey()) && !"localUrl".equals(attribute.getKey())) {
                    attributes.put(attribute.getKey(), attribute.getValue());
                }
            }
            if (attributes.length() > 0) {
                json.put("attributes", attributes);
            }
        } catch (JSONException e) {
            // Callers must handle null here.
            return null;
        }
        return json.toString();
    }
}
