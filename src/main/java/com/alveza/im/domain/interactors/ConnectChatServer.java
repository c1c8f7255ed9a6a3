/*
 * Looks up the chat server entry for a channel through a web call whose result run reads directly,
 * then asks ChatService to connect to that entry with the given listener. A failed lookup is
 * reported as a ConnectEvent with code 4.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ChatService;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.chat.ConnectEvent;
import com.alveza.im.domain.entity.ChatServerEntry;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchChatServerEntry;

public class ConnectChatServer extends BaseInteractor {
    private final ChatService chatService;
    private final FetchChatServerEntry fetchEntry;

    private String channel;

    private ChatService.ChatListener listener;

    public ConnectChatServer(ServiceManager serviceManager) {
        super(serviceManager);
        this.chatService = serviceManager.getService(ChatService.class);
        this.fetchEntry = serviceManager.getService(FetchChatServerEntry.class);
    }

    @Override
    public void run() {
        WebAPIProtocol.Res res = fetchEntry.with(channel).execute();
        if (res.isSuccessful()) {
            ChatServerEntry entry = res.getData(ChatServerEntry.class);
            // A successful response without an entry ends run with neither a connection nor an
            // event.
            if (entry != null) {
                this.chatService.connect(channel, entry, listener);
            }
        } else {
            dispatch(new ConnectEvent(4, "on connect error"));
        }
    }

    /**
     * Leaves any earlier listener in place, so connect receives null only if no listener was ever
     * set.
     */
    public ConnectChatServer with(String channel) {
        this.channel = channel;
        return this;
    }

    public ConnectChatServer with(String channel, ChatService.ChatListener listener) {
        this.channel = channel;
        this.listener = listener;
        return this;
    }
}
