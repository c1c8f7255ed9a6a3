/*
 * Runs on whatever thread executes it and blocks on network and file I/O. run fetches the URL
 * once, streams the response into the local file, and reports progress after each chunk. It then
 * sets the final status, optionally keeps the message, and tells the callback and then the
 * listeners, in that order. The message object is changed in place.
 */
package com.quavenia.im.chat.manager;

import android.text.TextUtils;

import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.log.JXLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the media of a message (attribute "url") to its local file (attribute "localUrl",
 * see ConversationManager.prepareAttachment). The message ends SUCCESS or FAIL; the callback, when
 * given, is told. thumbnail asks for the server's thumbnail of the media instead of the file;
 * notifyListeners tells the message listeners of the new status; keep stores the message after.
 */
public class HistoryDownloadTask implements Runnable {
    private final ConversationManager conversationManager;
    private final JXMessage message;
    private final JXMessageCallback callback;
    private final boolean thumbnail;
    private final boolean notifyListeners;
    private final boolean keep;

    public HistoryDownloadTask(ConversationManager conversationManager, JXMessage message,
                               JXMessageCallback callback, boolean thumbnail, boolean notifyListeners, boolean keep) {
        this.conversationManager = conversationManager;
        this.message = message;
        this.callback = callback;
        this.thumbnail = thumbnail;
        this.notifyListeners = notifyListeners;
        this.keep = keep;
    }

    @Override
    public void run() {
        String url = message.getStringAttribute("url");
        String localUrl = message.getStringAttribute("localUrl");
        boolean ok = false;
        // Without both attributes nothing is fetched, and the message ends FAIL. prepareAttachment
        // has to have set localUrl first.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localUrl)) {
            try {
                // The query is appended to the url as it stands, e.g. ".../a.jpg" becomes
                // ".../a.jpg?thumbnail=true".
                HttpURLConnection connection = (HttpURLConnection) new URL(thumbnail ? url + "?thumbnail=true" : url).openConnection();
                try {
                    // Any code other than 200 leaves ok false without an exception, and the file
                    // is never opened.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        try {
                            // An existing file at localUrl is overwritten from the start.
                            OutputStream out = new FileOutputStream(new File(localUrl));
                            try {
                                byte[] buffer = new byte[8192];
                                int n;
                                long done = 0;
                                // This is -1 when the server sends no length, and it is passed on
                                // to onProgress unchanged.
                                long total = connection.getContentLength();
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                    done += n;
                                    if (callback != null) {
                                        // done is cumulative. For example, a 20000-byte body read
                                        // in full 8192-byte chunks reports 8192, 16384 and then
                                        // 20000.
                                        callback.onProgress(message, done, total);
                                    }
                                }
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                        // This is reached only after both streams have closed without error. An
                        // exception in either close still means FAIL.
                        ok = true;
                    }
                } finally {
                    // The connection is released whether the transfer worked or threw.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Every exception, including a malformed URL or a file error, is logged here and
                // ends as FAIL rather than propagating.
                JXLog.error(JXLog.Module.mcs, "HistoryDownloadTask", "run", "download failed, messageId=" + message.getMessageId(), e);
            }
        }
        // The status is set before saving and reporting, so the kept copy, the callback and the
        // listeners all see the final status.
        message.setStatus(ok ? JXMessage.Status.SUCCESS : JXMessage.Status.FAIL);
        if (keep) {
            conversationManager.saveMessage(message);
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess(message);
            } else {
                // Every failure, whatever its cause, is reported with code 9999.
                callback.onError(message, 9999, "download failed");
            }
        }
        if (notifyListeners) {
            JXImManager.Message.getInstance().notifyEvent(JXEventNotifier.Event.MESSAGE_STATUS_CHANGED, message);
        }
    }
}
