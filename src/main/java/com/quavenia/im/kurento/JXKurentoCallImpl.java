/*
 * Connects the JXKurentoCall interface to JXVisitorCallManager, forwarding connection setup and
 * teardown to it.
 */
package com.quavenia.im.kurento;

import com.quavenia.im.chat.manager.JXKurentoCall;
import org.jivesoftware.smack.XMPPConnection;

public class JXKurentoCallImpl implements JXKurentoCall {
    @Override
    public void connect(XMPPConnection connection) {
        JXVisitorCallManager.getInstance().initKurento(connection);
    }

    @Override
    public void onDestroy() {
        JXVisitorCallManager.getInstance().destroy();
    }
}
