package com.alveza.sixapp.start;

import static org.junit.Assert.assertTrue;

import com.alveza.stub.server.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The start with a newer version on the server (its update answer put in as the server's content,
 * as -Dcontent does): once the start screen has finished, the main screen is the task's root and
 * checks for updates, and the update dialog shows over it; the events tracked meanwhile (the
 * dialog's exposure among them) reach the Sensors server.
 */
public class StartUpdateTest {

    @Test
    public void newerVersionShowsTheUpdateDialogAndItsExposureReachesTheSensorsServer() throws Exception {
        Start.backend = Backend.start(0);
        Start.backend.load("{\"POST /bxr/apps/check_app_update\": {\"update\": \"YES\", \"version_code\": 99999,"
                + " \"new_version\": \"9.9.9\", \"update_log\": \"Faster cards\", \"show_alert\": true}}");
        System.setProperty("sixapp.server", "http://127.0.0.1:" + Start.backend.port());
        System.setProperty("clicks", "btn_right,tv_now");
        System.setProperty("screenshot", "target/update.png");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Result result;
        String events;
        try {
            result = new JUnitCore().run(StartScreen.class);
            events = Start.backend.items("/sa");
        } finally {
            System.setOut(out);
            Start.backend.stop();
        }
        String shown = printed.toString(StandardCharsets.UTF_8);
        System.out.println(shown);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        String screen = shown.substring(shown.lastIndexOf("screen: "));
        assertTrue(screen, screen.startsWith("screen: com.alveza.sixapp.ui.activity.MainActivity\n"));
        assertTrue(screen, screen.contains("dialog:") && screen.contains("9.9.9"));
        assertTrue(events, events.contains("\"event\":\"exposure\""));
    }
}
