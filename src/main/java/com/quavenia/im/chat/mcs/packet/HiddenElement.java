/*
 * Smack extension element that marks a message as hidden. It serializes to an empty sp element in
 * the urn:xmpp:hidden namespace and carries no data.
 */
package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 提供隐藏消息的能力
 */
public final class HiddenElement implements ExtensionElement {
    public static final String ELEMENT = "sp";
    public static final String NAMESPACE = "urn:xmpp:hidden";

    @Override
    public final CharSequence toXML() {

        // The builder writes the element name plus xmlns, and the code then closes it, giving <sp
        // xmlns='urn:xmpp:hidden'></sp>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.closeElement((NamedElement) this);
        return xml;
    }

    @Override
    public final String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public final String getElementName() {
        return ELEMENT;
    }

}
