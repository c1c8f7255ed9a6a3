package com.quavenia.im.chat.mcs;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the server's time of a session stanza, {@code <ts xmlns='urn:xmpp:session'>millis</ts>},
 * into an element whose value "ts" is the time.
 */
public class SessionTimeProvider extends ExtensionElementProvider<DefaultExtensionElement> {

    @Override
    public DefaultExtensionElement parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        DefaultExtensionElement element = new DefaultExtensionElement("ts", "urn:xmpp:session");
        element.setValue("ts", parser.nextText());
        return element;
    }
}
