/*
 * Maps one media publicity message from the server's field names onto a Message. For template and
 * group contexts, toMessage builds a TemplateAttachment from the title, content, url, kind and
 * picture. It then embeds the attachment's JSON and type in a Message marked as media publicity on
 * the given channel.
 */
package com.alveza.im.domain.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.TemplateAttachment;

public class MsgOfMPDTO {

    /**
     * The server's kind number; toMessage copies it to the attachment and uses it to choose where
     * pic goes.
     */
    @SerializedName("kind")
    public int type;
    public String content;
    public String pic;
    public String url;
    public String title;
    /**
     * The m_type value selects the MessageContext, which toMessage checks to decide whether an
     * attachment is built.
     */
    @SerializedName("m_type")
    public MessageContext context;

    @SerializedName("btn_text")
    public String btnText;

    @SerializedName("sender_date")
    public String sendTime;
    @SerializedName("m_id")
    public String id;

    public Message toMessage(String channel,String sendId) {

        TemplateAttachment attachment = null;
        // Only these two contexts get an attachment. For any other context, including a null one,
        // the Message gets an empty attachment string and type 0.
        if (MessageContext.mp_template_message.equals(context)||MessageContext.mp_group.equals(context)) {
            attachment = new TemplateAttachment();
            attachment.title = title;
            attachment.content = content;
            attachment.url = url;
            attachment.type = type;
            // kinds 2 and 6 show the picture as an icon, kind 1 as an image
            if (2 == type || 6 == type) {
                attachment.ico = pic;
            }
            // For any kind other than 1, 2 or 6 (for example 3), pic is not put on the attachment
            // at all.
            if (1 == type) {
                attachment.image = pic;
            }
        }
        // The sender comes from the caller, not from this DTO; the receiver is empty and the
        // numeric message id is 0.
        Message msg = new Message(sendId, "", content,sendTime, NoticeableType.MediaPublicity,0L, context, attachment == null ? "" : attachment.toJson(), attachment == null ? 0 : attachment.getType());

        // Both statuses are set to 1, the same values MsgOfUserDTO.toMessage sets for fetched user
        // messages.
        msg.sendStatus= 1;
        msg.status= 1;
        msg.channel = channel;
        msg.btnText = btnText;

        return msg;
    }
}
