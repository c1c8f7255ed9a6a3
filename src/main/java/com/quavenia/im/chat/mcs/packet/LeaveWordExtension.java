/*
 * Marker extension for leave-word messages. It has no attributes or content, and the element's
 * presence is the whole signal. toXML writes an empty leaveword element in the jx:mcs:leaveword
 * namespace. The nested provider turns any such element found while parsing back into a new
 * instance.
 */
package com.quavenia.im.chat.mcs.packet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 留言消息
 * MSG文件XML片段示例：
 *
 * 如果进行留言，会在消息里附带该元素
 * <leaveword xmlns="jx:mcs:leaveword" />
 *
 */
public final class LeaveWordExtension implements ExtensionElement {

    /**
     * 留言的头字段和命名空间
     */
    public static final String ELEMENT = "leaveword";
    public static final String NAMESPACE = "jx:mcs:leaveword";

    /**
     * 返回xml字符串
     */
    @Override
    public final CharSequence toXML() {

        // Produces an explicit open and close pair, <leaveword
        // xmlns='jx:mcs:leaveword'></leaveword>, rather than a self-closing tag.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.closeElement(getElementName());
        return xml;
    }

    /**
     * 获取留言的namespace
     *
     * @return 命名空间
     */
    public final String getNamespace() {
        return NAMESPACE;
    }

    /**
     * 留言的命名
     *
     * @return 命名
     */
    public final String getElementName() {
        return ELEMENT;
    }

    /**
     * 留言的解析器，用于解析留言
     */
    public static final class LeaveWordProvider extends ExtensionElementProvider {

		/**
		 * 解析留言写入消息实体
		 * 
		 * @param parser
		 *            解析器
		 * @param initialDepth
		 *            初始深度
		 * @return 实体
		 * @throws XmlPullParserException
		 *             异常
		 * @throws IOException
		 *             异常
		 * @throws SmackException
		 *             异常
		 */
		@Override
		public final Element parse(XmlPullParser parser, int initialDepth)
				throws XmlPullParserException, IOException, SmackException {

			// Reads nothing from the parser. Since the element has no content, recognising it is
			// enough to rebuild the marker.
			return new LeaveWordExtension();
		}
    }

}
