/*
 * Sets a visitor name and a trader config, loads conversations, then saves two local messages: one
 * sent with no sender given, one received from an agent. It then reads the customer-service
 * conversation for the suborg and checks order, direction, sender, status and body. Finally,
 * cancelWait without any connection must throw JXException with code 1009. Username and trader
 * config are set first, since the sent message is expected to take the visitor's name as its
 * sender.
 */
package com.quavenia.im.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.exception.JXException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The customer-service manager: a reply kept on the device lands in the trader's conversation
 * (sent by the visitor, answered by the agent), and asking to stop waiting without a connection
 * to the service is refused with 1009.
 */
@RunWith(RobolectricTestRunner.class)
public class JXMcsUserManagerTest {

    @Test
    public void localRepliesLandInTheConversationAndNoConnectionIsRefused() {
        JXImManager.McsUser.getInstance().setUsername("visitor-42");
        JXTraderConfig trader = new JXTraderConfig();
        trader.setSuborgId("suborg-1");
        trader.setSubject("Policy service");
        JXImManager.Config.getInstance().setTraderConfig(trader);
        JXImManager.Conversation.getInstance().fetchConversations();

        // true marks the message as sent; the sender is null here, and the test expects the
        // visitor's username in its place.
        JXMcsUserManager.saveLocalMessage(true, "suborg-1", null, "When does my policy renew?");
        JXMcsUserManager.saveLocalMessage(false, "suborg-1", "agent-7", "On the first of June.");

        // Looked up by the same suborg id passed to saveLocalMessage and the CUSTOMER_SERVICE
        // type.
        JXConversation conversation = ConversationManager.getConversation("suborg-1", JXMessage.ChatType.CUSTOMER_SERVICE);
        List<JXMessage> messages = conversation.getMessageList();
        assertEquals(2, messages.size());
        TextMessage asked = (TextMessage) messages.get(0);
        assertEquals("When does my policy renew?", asked.getContent());
        assertTrue(asked.isSend());
        assertEquals("visitor-42", asked.getFrom());
        TextMessage answered = (TextMessage) messages.get(1);
        assertFalse(answered.isSend());
        assertEquals("agent-7", answered.getFrom());
        assertEquals(JXMessage.Status.DELIVERED, answered.getStatus());
        // The conversation body follows the last message saved.
        assertEquals("On the first of June.", conversation.getBody());
        // The received message's id has to be known to the ConversationManager.
        assertTrue(ConversationManager.getInstance().hasMessage(answered.getMessageId()));

        try {
            // With no connection this call must throw; fail() runs only if it returns normally.
            JXMcsUserManager.getInstance().cancelWait("skills-3", false, false);
            fail("cancelWait without a connection");
        } catch (JXException e) {
            assertEquals(1009, e.getErrorCode());
        }
    }
}
