/*
 * An empty Smack extension element whose id attribute names the message being taken back. toXML
 * writes it, and the nested Provider reads the id from an incoming stanza.
 */
package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Marks a message that takes back an earlier one: {@code <sp xmlns='urn:xmpp:revoke' id='...'/>}.
 */
public class RevokeExtension implements ExtensionElement {
    public static final String ELEMENT = "sp";
    public static final String NAMESPACE = "urn:xmpp:revoke";

    /**
     * This is the id of the earlier message and may be null.
     */
    private final String messageId;

    public RevokeExtension(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute leaves the attribute out when the value is null, so new
        // RevokeExtension(null) writes just <sp xmlns='urn:xmpp:revoke'/>.
        xml.optAttribute("id", messageId);
        // There is no content, so the element closes itself.
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<RevokeExtension> {
        @Override
        public RevokeExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // The id is looked up with no namespace (""). It is null when the attribute is absent.
            return new RevokeExtension(parser.getAttributeValue("", "id"));
        }
    }
}
