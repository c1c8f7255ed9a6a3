/*
 * IQ packet in the jx:mcs:robot namespace that carries three string attributes: to, name and
 * robotSessionId. The nested RobotProvider builds an instance by reading those attributes from the
 * current start tag into the public fields.
 */
package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RobotIq extends IQ {

	public String name;
	public String to;
	public String robotSessionId;
	
	/**
	 * Protected, so instances come from the provider or from code in the same package.
	 */
	protected RobotIq () {
		super("robot", "jx:mcs:robot");
	}

	@Override
	protected final IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		return null;
	}
	
    public static final class RobotProvider extends IQProvider {

		@Override
		public final Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
				SmackException {
			RobotIq robotIq = new RobotIq();
			
			// Each attribute is read without a namespace; an attribute that is absent yields null
			// in the matching field.
			String to = parser.getAttributeValue("", "to");
			String name = parser.getAttributeValue("", "name");
			String robotSessionId = parser.getAttributeValue("", "robotSessionId");
			
			robotIq.to = to;
			robotIq.name = name;
			robotIq.robotSessionId = robotSessionId;
			return robotIq;
			
		}
    	
    }

}
