/*
 * Carries a trader's suborganisation id inside a stanza as a single text element. toXML writes it
 * out, and the nested provider reads it back, so an id of "42" travels as <sp
 * xmlns='urn:xmpp:suborg'>42</sp>.
 */
package com.quavenia.jivesoftware.smackx.workgroup.packet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Names the trader (suborganisation) a workgroup message belongs to:
 * {@code <sp xmlns='urn:xmpp:suborg'>id</sp>}.
 */
public class SuborgIdExtension implements ExtensionElement {
    public static final String ELEMENT = "sp";
    public static final String NAMESPACE = "urn:xmpp:suborg";

    private final String suborgId;

    public SuborgIdExtension(String suborgId) {
        this.suborgId = suborgId;
    }

    public String getSuborgId() {
        return suborgId;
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
        xml.rightAngleBracket();
        // optAppend skips a null id, which gives the empty element <sp
        // xmlns='urn:xmpp:suborg'></sp>.
        xml.optAppend(suborgId);
        xml.closeElement(this);
        return xml;
    }

    public static class SuborgIdExtensionProvider extends ExtensionElementProvider<SuborgIdExtension> {
        @Override
        public SuborgIdExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // The parser stands on the opening sp tag. nextText reads the text up to the closing
            // tag, so a nested child element makes it throw instead of being read.
            return new SuborgIdExtension(parser.nextText());
        }
    }
}
