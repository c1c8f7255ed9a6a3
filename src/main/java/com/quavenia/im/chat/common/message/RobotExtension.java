/*
 * A Smack extension element carrying a single action attribute. toXML writes it as an empty
 * element, and the nested Provider reads the action and then moves the parser to this element's
 * end, skipping anything inside.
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
 * The robot's part in a stanza: {@code <robot xmlns='jx:mcs:robot' action='joinQueue'/>} (the
 * robot hands the visitor on to a queue).
 */
public class RobotExtension implements ExtensionElement {
    public static final String ELEMENT = "robot";
    public static final String NAMESPACE = "jx:mcs:robot";

    /**
     * This may be null.
     */
    private final String action;

    public RobotExtension(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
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
        // A null action leaves the attribute out entirely.
        xml.optAttribute("action", action);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<RobotExtension> {
        @Override
        public RobotExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // The attribute must be read now, while the parser is still on the start tag. Once the
            // parser moves, the attributes belong to other events.
            String action = parser.getAttributeValue("", "action");
            // Start and end tags of the same element report the same depth. For <robot
            // action='joinQueue'/> one next() reaches its END_TAG and stops. Any children or text
            // inside are skipped, so the parser ends on this element's end tag.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return new RobotExtension(action);
        }
    }
}
