/*
 * Runs XrkService end to end against a JDK HttpServer on a free loopback port. The /item context
 * records the query and the token header, then answers 200 with a JSON object and an X-Total
 * header. The /save context records the method and the body, then answers 500 with no body. Each
 * test submits a request through addService with a Listener and polls await until success or fail
 * sets done. It then checks both what the listener got and what the handlers stored in the
 * received map.
 */
package com.alveza.data.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alveza.data.core.http.request.BodyRequest;
import com.alveza.data.core.http.request.HttpRequest;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.data.core.http.response.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** XrkService runs requests with OkHttp against a local server and parses the answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XrkServiceTest {
    /**
     * Public fields named like the keys of the /item JSON, so the parsed answer can be checked as
     * name "plan" and count 3.
     */
    public static class Item {
        public String name;
        public int count;
    }

    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread only after await has
     * returned.
     */
    private final Map<String, String> received = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/item", exchange -> {
            received.put("query", exchange.getRequestURI().getQuery());
            received.put("token", exchange.getRequestHeaders().getFirst("X-APP-TOKEN"));
            byte[] body = "{\"name\":\"plan\",\"count\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Total", "1");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/save", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("body", read(exchange.getRequestBody()));
            // A length of -1 tells HttpServer to send the 500 status with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 at the end, then decodes the
     * bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Only success and fail set done, which is what await polls. header and setId only store their
     * arguments, so tests read them after the call ends.
     */
    private static class Listener implements XrkDataListener {
        Object result;
        Map<String, String> headers;
        HttpError error;
        int id;
        boolean done;

        @Override
        public void success(Object obj) {
            result = obj;
            done = true;
        }

        @Override
        public void header(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void fail(HttpError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each round idles the main looper
     * so callbacks posted to the main thread can run. On timeout it returns quietly and the
     * asserts that follow fail.
     */
    private static void await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && !listener.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getParsesTheAnswerIntoTheType() throws Exception {
        XrkService service = XrkService.createInstance(RuntimeEnvironment.getApplication());
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APP-TOKEN", "t1");
        Listener listener = new Listener();
        HttpRequest request = new HttpRequest(base + "/item", HttpMethod.GET, headers, listener);
        request.addParam("page", "2");
        request.setType(Item.class);
        // The id returned by addService must equal the one the service passes to the listener's
        // setId.
        int id = service.addService(request);
        await(listener);

        assertEquals(id, listener.id);
        assertNull(listener.error);
        Item item = (Item) listener.result;
        assertEquals("plan", item.name);
        assertEquals(3, item.count);
        assertEquals("1", listener.headers.get("X-Total"));
        // "page=2" in the query shows that addParam on a GET request goes into the URL.
        assertEquals("page=2", received.get("query"));
        assertEquals("t1", received.get("token"));
    }

    @Test
    public void serverErrorReachesFailWithTheStatus() throws Exception {
        XrkService service = XrkService.createInstance(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        // A BodyRequest with PUT and an empty header map; the /save handler stores the method and
        // body it received.
        BodyRequest request = new BodyRequest(base + "/save", HttpMethod.PUT, new HashMap<String, String>(), listener);
        request.setBody("{\"a\":1}");
        service.addService(request);
        await(listener);

        assertNotNull(listener.error);
        // The code carried by HttpError equals the HTTP status the handler sent.
        assertEquals(500, listener.error.getCode());
        assertEquals("PUT", received.get("method"));
        assertEquals("{\"a\":1}", received.get("body"));
    }
}
