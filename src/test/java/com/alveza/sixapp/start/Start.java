package com.alveza.sixapp.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start under Robolectric, the host: starts the backend stand-in on this machine,
 * puts into it what the server holds (-Dcontent=FILE: a JSON file, see {@link
 * com.alveza.stub.server.Backend#load(String)}), points the app's hosts at it (the setting
 * sixapp.server), then runs {@link StartScreen}, which creates the application named in the
 * manifest and opens its launcher activity. A content file that is missing or can't be read ends the
 * start with a message.
 */
public class Start {
    /** The backend stand-in of this run: {@link StartScreen} reads from it the SMS code it sent. */
    public static com.alveza.stub.server.Backend backend;

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("sixapp.port", 8083);
        backend = com.alveza.stub.server.Backend.start(port);
        String content = System.getProperty("content", "");
        if (!content.isEmpty()) {
            try {
                backend.load(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(content)), java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException | RuntimeException e) {
                // the start ends here, its backend stopped, naming the file that is missing or can't be read
                System.err.println(e instanceof java.nio.file.NoSuchFileException ? "no content file: " + content
                        : "can't load the content file " + content + ": " + e);
                backend.stop();
                System.exit(1);
            }
        }
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
