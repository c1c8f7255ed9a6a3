/*
 * Stand-in for the app's Pomelo chat server (the chat server entry that the IM gate
 * /im/pomelo/{uuid}/gate names), started with the backend stand-in: a socket server on 127.0.0.1
 * that speaks the wire of the Pomelo client stand-in com.netease.pomelo.PomeloClient, one JSON
 * object a line (UTF-8, '\n'). A request {"id":N,"route":..,"body":..} is answered {"id":N,"body":..}:
 * sio-connector.entryHandler.enter {uid,rid,..} gives {"code":200} and makes the connection the uid's,
 * sio-connector.entryHandler.check gives {"rid":uid}, chat.chatHandler.send {from,target,content}
 * gives {"time":"yyyy-MM-dd HH:mm:ss.SSS"}. A sent message is kept in the backend's message store
 * (read back by the IM web API: messages, unread messages, contacts) and pushed to the target's
 * connections as {"route":"onChat","body":{"payload":{code,from,target,content,msg,time}}}, followed by
 * the target's notice of its conversation with the sender, {"route":"onNotice","body":{"data":"{..}"}}.
 */
package com.alveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a loopback chat server on a free port, with one daemon thread that accepts sockets and one
 * daemon reader thread for each connection, which answers each request line in the order it
 * arrives. All connections share one list. A send looks through that list to push to every
 * connection whose uid matches the target. Each connection's send is synchronized, so pushes
 * written by other readers' threads don't interleave with its own answers. A line that fails to
 * parse is skipped with no answer. Calls before an enter get code 500, and so do unknown routes. A
 * failed write or an ended stream closes the socket and drops it from the list.
 */
public class ChatServer {
    private final Backend backend;
    private final ServerSocket server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    ChatServer(Backend backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "chat server");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : connections) connection.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection connection = new Connection(server.accept());
                connections.add(connection);
                Thread reader = new Thread(connection, "chat connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // the server was stopped
            }
        }
    }

    private class Connection implements Runnable {
        private final Socket socket;
        private volatile String uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonObject request;
                    try {
                        request = new JsonParser().parse(line).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("id", request.get("id"));
                    answer.add("body", answer(request.has("route") ? request.get("route").getAsString() : "",
                            request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject()));
                    send(answer);
                }
            } catch (IOException e) {
                // the connection ended
            }
            close();
        }

        private JsonObject answer(String route, JsonObject body) {
            JsonObject answer = new JsonObject();
            if (route.equals("sio-connector.entryHandler.enter") && text(body, "uid") != null) {
                uid = text(body, "uid");
                answer.addProperty("code", 200);
            } else if (route.equals("sio-connector.entryHandler.check") && uid != null) {
                answer.addProperty("rid", uid);
            } else if (route.equals("chat.chatHandler.send") && uid != null && text(body, "target") != null) {
                String from = text(body, "from") != null ? text(body, "from") : uid;
                JsonObject message = backend.chat(from, text(body, "target"), text(body, "content"));
                JsonObject payload = new JsonObject();
                payload.addProperty("code", 200);
                payload.addProperty("from", from);
                payload.addProperty("target", text(body, "target"));
                payload.add("content", message.get("content"));
                payload.add("msg", message.get("content"));
                payload.add("time", message.get("sendTime"));
                JsonObject wrapped = new JsonObject();
                wrapped.add("payload", payload);
                JsonObject push = new JsonObject();
                push.addProperty("route", "onChat");
                push.add("body", wrapped);
                JsonObject data = new JsonObject();
                data.addProperty("data", backend.notice(message).toString());
                JsonObject notice = new JsonObject();
                notice.addProperty("route", "onNotice");
                notice.add("body", data);
                for (Connection connection : connections) {
                    if (payload.get("target").getAsString().equals(connection.uid)) {
                        connection.send(push);
                        connection.send(notice);
                    }
                }
                answer.add("time", message.get("sendTime"));
            } else {
                answer.addProperty("code", 500);
                answer.addProperty("error", uid == null ? "enter first" : "bad request: " + route);
            }
            return answer;
        }

        synchronized void send(JsonObject message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonPrimitive() ? body.get(name).getAsString() : null;
    }
}
