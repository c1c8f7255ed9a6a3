/*
 * Both services are looked up once in the constructor; with sets the message, and run walks it
 * through its statuses, each step going through update, which writes the status, saves the message
 * and dispatches it, so listeners see sending first and then a final status.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ChatService;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.repository.MessageRepository;
import com.alveza.im.domain.repository.RepositoryProtocol;

/**
 * Sends one chat message: it is stored and shown as sending, then stored and shown again as sent
 * or failed when the chat server answers (each time as a DataEvent carrying the message).
 */
public class SendAMessage extends BaseInteractor {
    private final ChatService chatService;
    private final MessageRepository repository;
    private Message message;

    public SendAMessage(ServiceManager serviceManager) {
        super(serviceManager);
        this.chatService = serviceManager.getService(ChatService.class);
        this.repository = serviceManager.getService(MessageRepository.class);
    }

    public SendAMessage with(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Saves after setting the status and adopts the returned id only when it is positive, so a
     * non-positive result keeps any id the message already had; then dispatches the same object.
     */
    private void update(Message msg, int sendStatus) {
        msg.sendStatus = sendStatus;
        long id = repository.save(msg);
        if (id > 0) {
            msg.id = id;
        }
        dispatch(new DataEvent(msg));
    }

    @Override
    public void run() {
        if (message == null) {
            return;
        }
        // A message without a channel is filed under its receiver id.
        if (message.channel == null) {
            message.channel = message.receiveId;
        }
        update(message, RepositoryProtocol.MSG_STATUS_SENDING);
        // When the chat service is not connected, the message is marked failed at once and is
        // never handed to send.
        if (!chatService.isConnect()) {
            update(message, RepositoryProtocol.MSG_STATUS_SEND_FAILED);
            return;
        }
        chatService.send(message, new ChatService.Callback() {
            @Override
            public void onSuccess(Message m) {
                // The callback's message, not the field, is updated, so whatever object the chat
                // service passes back is the one saved and dispatched.
                update(m, RepositoryProtocol.MSG_STATUS_SEND_SUCCESS);
            }

            @Override
            public void onFail(Message m) {
                update(m, RepositoryProtocol.MSG_STATUS_SEND_FAILED);
            }
        });
    }

    public static class DataEvent extends BaseDataEvent<Message> {

        public DataEvent(Message data) {
            super(data);
        }

        public DataEvent(int code, String message) {
            super(code, message);
        }
    }
}
