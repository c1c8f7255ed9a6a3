/*
 * Smack extension element carrying a session's typing state as the text of an sp element in the
 * urn:xmpp:prepare namespace. toXML writes that layout, and the nested Provider reads it back. The
 * Provider has to be registered with Smack under ELEMENT and NAMESPACE for incoming stanzas to
 * produce this class.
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
 * The typing state sent in a session: {@code <sp xmlns='urn:xmpp:prepare'>composing</sp>}
 * (composing, recording or gone).
 */
public class JXChatStateExtension implements ExtensionElement {
    public static final String ELEMENT = "sp";
    public static final String NAMESPACE = "urn:xmpp:prepare";

    private final String state;

    public JXChatStateExtension(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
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
        // Opens the element with its name and namespace attribute, left open until
        // rightAngleBracket.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // optAppend writes nothing for a null state, giving an empty element.
        xml.optAppend(state);
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<JXChatStateExtension> {
        @Override
        public JXChatStateExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText reads the element's text and leaves the parser on its end tag; "composing"
            // gives back an instance whose state is "composing".
            return new JXChatStateExtension(parser.nextText());
        }
    }
}
