package com.quavenia.jivesoftware.smackx.workgroup.user;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Written as a robotFeedbackTsAgent element in NAMESPACE, carrying the value under the name
 * "value". The value is added before rightAngleBracket() and the element's own name after it, so keep that order.
 */
public class JXMcsRobotFeedbackTransferExtension implements ExtensionElement {

    public static final String ELEMENT_NAME = "robotFeedbackTsAgent";
    public static final String VALUE_ELEMENT = "value";
    public static final String NAMESPACE = "urn:xmpp:robotFeedbackTsAgent";
    private String value;
    public JXMcsRobotFeedbackTransferExtension(String value) {
       this.value = value;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute(VALUE_ELEMENT, value);
        xml.rightAngleBracket();
        xml.closeElement((NamedElement) this);
        return xml;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }
}
