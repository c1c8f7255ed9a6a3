/*
 * Parses a kurento IQ child element back into a KurentoIQ. It takes the event attribute from the
 * start tag, then pulls parser events until the closing kurento tag. Along the way it stores the
 * text of each known child element and rejects any other element with a SmackException.
 */
package com.quavenia.im.kurento.provider;

import com.quavenia.im.kurento.packet.KurentoIQ;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 适配 Kurento 的 IQ 解析类
 * @exclude
 */
public class KurentoIQProvider extends IQProvider<KurentoIQ>{
    @SuppressWarnings("incomplete-switch")
    @Override
    public KurentoIQ parse(XmlPullParser parser, int initialDepth)
        throws XmlPullParserException, IOException, SmackException {
        String event = parser.getAttributeValue("", "event");
        Integer sdpMLineIndex = null;
        String sdpMid = null;
        String reason = null;
        String room = null;
        String candidate = null;
        String sdpMLineIndexStr = null;
        String sdp = null;
        
        // nextText() consumes a child's text and its end tag, so the END_TAG that normally reaches
        // the switch is the kurento one that ends the loop.
        outerloop: while (true) {
            int eventType = parser.next();
            // getName() is null for text events; the name is only compared in the START_TAG
            // branch.
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagName.equals("sdp")) {
                        sdp = parser.nextText();
                    } else if (tagName.equals("room")) {
                        room = parser.nextText();
                    } else if (tagName.equals("reason")) {
                        reason = parser.nextText();
                    } else if (tagName.equals("candidate")) {
                        candidate = parser.nextText();
                    } else if (tagName.equals("sdpMLineIndex")) {
                        sdpMLineIndexStr = parser.nextText();
                    } else if (tagName.equals("sdpMid")) {
                        sdpMid = parser.nextText();
                    } else {
                        // Any unexpected child aborts the whole parse, so a new field added to
                        // KurentoIQ must also be listed here.
                        throw new SmackException(
                                "Unknown combination \" element name \"" + tagName + "\" in Jingle packet.");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals(KurentoIQ.ELEMENT)) {
                        break outerloop;
                    }
            }
        }
        KurentoIQ request = new KurentoIQ();
        request.setEvent(event);
        request.setReason(reason);
        request.setRoom(room);
        request.setSdp(sdp);
        request.setSdpMid(sdpMid);
        // The index arrives as text: "2" becomes Integer 2, an absent element leaves it null, and
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        request.setSdpMLineIndex(sdpMLineIndexStr != null ? Integer.valueOf(Integer.parseInt(sdpMLineIndexStr)) : sdpMLineIndex);
        request.setCandidate(candidate);
        return request;
    }
}
