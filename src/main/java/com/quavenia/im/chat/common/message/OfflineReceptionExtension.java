/*
 * A Smack extension element whose only payload is its text. toXML writes it for sending, and the
 * nested Provider builds one from an incoming stanza's parser.
 */
package com.quavenia.im.chat.common.message;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Sent with a refused service request when no agent is on line but a message may be left:
 * {@code <offlineReception xmlns='jx:mcs:offlineReception'>text</offlineReception>}.
 */
public class OfflineReceptionExtension implements ExtensionElement {
    public static final String ELEMENT = "offlineReception";
    /**
     * Lookups such as stanza.getExtension(ELEMENT, NAMESPACE) must use exactly this element and
     * namespace pair.
     */
    public static final String NAMESPACE = "jx:mcs:offlineReception";

    /**
     * This may be null, in which case the element is written with no text.
     */
    private final String message;

    public OfflineReceptionExtension(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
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
        // The opening tag must be closed before any text goes in.
        xml.rightAngleBracket();
        if (message != null) {
            // Escaping keeps characters such as '<' or '&' in the text from breaking the stanza
            // XML.
            xml.escape(message);
        }
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<OfflineReceptionExtension> {
        @Override
        public OfflineReceptionExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText reads the element's text and leaves the parser on its end tag. An empty
            // element gives "".
            return new OfflineReceptionExtension(parser.nextText());
        }
    }
}
