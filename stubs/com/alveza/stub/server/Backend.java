/*
 * Stand-in for the app's servers, which can't be had here: a small HTTP server on this machine that
 * answers every endpoint of the Retrofit interfaces in com.alveza.sixapp.data.net, read from their
 * annotations, and keeps in memory what the app sends. A POST adds an item to its path's collection,
 * a PUT changes the item, a DELETE removes it, a GET of the collection lists its items a page at a
 * time and a GET with an id gives that item back. Each reply has the shape of the method's return
 * type (its fields filled with empty values) with what is stored laid over it. Sign-up keeps the
 * phone and the password, and sign-in with another password fails. Payment answers unpaid.
 * Other paths (the requests of BxrControler, update, analytics, IM) are kept and answered the same
 * way, as collections of their path.
 */
package com.alveza.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final String[] SERVICES = {"AdService", "AppService", "AuthService", "CardService", "CustomerService",
            "FileService", "HomeService", "LearnService", "PayService", "PlanService", "PosterService", "ProductService",
            "ReaderService", "SignService", "TaskService", "UserService", "WenbaService", "ZdbService"};
    static final String[] VERBS = {"GET", "POST", "PUT", "DELETE"};

    static class Route {
        String verb, template;
        Pattern pattern;
        Type reply;
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Gson gson = new Gson();

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        for (String name : SERVICES) {
            try {
                readRoutes(Class.forName("com.alveza.sixapp.data.net." + name));
            } catch (ClassNotFoundException | LinkageError e) {
                // a service that is not in the build has no endpoints here
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int routeCount() {
        return routes.size();
    }

    private void readRoutes(Class<?> service) {
        for (Method method : service.getDeclaredMethods()) {
            for (java.lang.annotation.Annotation a : method.getAnnotations()) {
                String verb = a.annotationType().getSimpleName();
                if (!List.of(VERBS).contains(verb)) continue;
                try {
                    Route route = new Route();
                    route.verb = verb;
                    route.template = (String) a.annotationType().getMethod("value").invoke(a);
                    String path = route.template.contains("?") ? route.template.substring(0, route.template.indexOf('?')) : route.template;
                    route.pattern = Pattern.compile("/?" + path.replaceFirst("^/", "").replaceAll("\\{[^}]+\\}", "([^/]+)"));
                    Type type = method.getGenericReturnType();
                    route.reply = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                    routes.add(route);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String verb = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject sent = readBody(exchange);
        Route route = null;
        for (Route r : routes) {
            if (r.verb.equals(verb) && r.pattern.matcher(path).matches()) {
                route = r;
                break;
            }
        }
        Type reply = route == null ? Object.class : route.reply;
        boolean endsWithId = route != null && route.template.replaceAll("\\?.*", "").matches(".*/\\{[^}]+\\}/?");
        String key = endsWithId ? path.substring(0, path.lastIndexOf('/')) : path;
        String id = endsWithId ? path.substring(path.lastIndexOf('/') + 1) : null;
        LinkedHashMap<String, JsonObject> items = collections.computeIfAbsent(key, k -> new LinkedHashMap<>());
        JsonElement body;
        int status = 200;
        if (path.endsWith("/register_extranet") || path.endsWith("/users/login")) {
            String phone = first(sent, "phone", "mobile", "account");
            String password = first(sent, "password", "pwd");
            if (path.endsWith("/register_extranet") && phone != null) {
                passwords.put(phone, password);
            } else if (password != null && !password.equals(passwords.get(phone))) {
                send(exchange, 400, "{\"message\":\"wrong phone or password\"}");
                return;
            }
            JsonObject account = new JsonObject();
            account.addProperty("account", phone);
            account.addProperty("token", UUID.nameUUIDFromBytes(String.valueOf(phone).getBytes(StandardCharsets.UTF_8)).toString());
            exchange.getResponseHeaders().add("X-APP-TOKEN", account.get("token").getAsString());
            body = overlay(skeleton(reply, 0), account);
        } else if ("POST".equals(verb) && !endsWithId) {
            String newId = String.valueOf(ids.incrementAndGet());
            sent.addProperty("id", newId);
            items.put(newId, sent);
            body = overlay(skeleton(reply, 0), sent);
        } else if (id != null && ("PUT".equals(verb) || "POST".equals(verb))) {
            JsonObject item = items.computeIfAbsent(id, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) item.add(e.getKey(), e.getValue());
            item.addProperty("id", id);
            body = overlay(skeleton(reply, 0), item);
        } else if (id != null && "DELETE".equals(verb)) {
            items.remove(id);
            body = skeleton(reply, 0);
        } else if (id != null && items.containsKey(id)) {
            body = overlay(skeleton(reply, 0), items.get(id));
        } else {
            body = list(skeleton(reply, 0), page(new ArrayList<>(items.values()), query), reply);
        }
        send(exchange, status, gson.toJson(body));
    }

    /** The items of the page that the query asks for (page/size, page/limit or offset/limit). */
    static List<JsonObject> page(List<JsonObject> items, Map<String, String> query) {
        int size = number(query, items.size(), "size", "page_size", "pageSize", "limit", "count");
        int page = number(query, 1, "page", "page_no", "pageNo");
        int offset = query.containsKey("offset") ? number(query, 0, "offset") : Math.max(page - 1, 0) * size;
        if (size <= 0 || offset >= items.size()) return new ArrayList<>();
        return items.subList(offset, Math.min(items.size(), offset + size));
    }

    private static int number(Map<String, String> query, int fallback, String... names) {
        for (String name : names) {
            try {
                if (query.containsKey(name)) return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Puts the items in the first list of the reply's shape (searched two levels deep). */
    private JsonElement list(JsonElement shape, List<JsonObject> items, Type reply) {
        if (shape.isJsonArray()) {
            JsonArray array = new JsonArray();
            items.forEach(array::add);
            return array;
        }
        if (shape.isJsonObject()) {
            for (int depth = 0; depth < 2; depth++) {
                for (Map.Entry<String, JsonElement> e : shape.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray()) {
                        JsonArray array = new JsonArray();
                        items.forEach(array::add);
                        e.setValue(array);
                        return shape;
                    }
                    if (depth == 1 && e.getValue().isJsonObject()) {
                        JsonElement inner = list(e.getValue(), items, reply);
                        if (inner != e.getValue()) return shape;
                    }
                }
            }
        }
        return shape;
    }

    /** A JSON value of the type's shape: strings empty, numbers 0, lists empty, objects filled in. */
    static JsonElement skeleton(Type type, int depth) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (raw == String.class || raw == CharSequence.class) return new com.google.gson.JsonPrimitive("");
        if (raw == boolean.class || raw == Boolean.class) return new com.google.gson.JsonPrimitive(false);
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) return new com.google.gson.JsonPrimitive(0);
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) return new JsonArray();
        JsonObject object = new JsonObject();
        if (Map.class.isAssignableFrom(raw) || raw == Object.class || raw.isEnum() || depth > 3
                || raw.getName().startsWith("java") || raw.getName().startsWith("android") || raw.getName().startsWith("okhttp3")) {
            return raw.isEnum() ? com.google.gson.JsonNull.INSTANCE : object;
        }
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) continue;
                SerializedName name = field.getAnnotation(SerializedName.class);
                String key = name != null ? name.value() : field.getName();
                if (!object.has(key)) object.add(key, skeleton(field.getGenericType(), depth + 1));
            }
        }
        return object;
    }

    /** The stored fields laid over the shape; a dotted form name (agent.phone) counts by its last part. */
    static JsonElement overlay(JsonElement shape, JsonObject stored) {
        if (!shape.isJsonObject()) return shape;
        JsonObject object = shape.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
            String key = e.getKey().substring(e.getKey().lastIndexOf('.') + 1);
            object.add(key, e.getValue());
            if (!key.equals(e.getKey())) object.add(e.getKey(), e.getValue());
        }
        return object;
    }

    private static String first(JsonObject sent, String... names) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            String key = e.getKey().substring(e.getKey().lastIndexOf('.') + 1);
            for (String name : names) {
                if (key.equals(name) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            }
        }
        return null;
    }

    /** Form fields, multipart text parts and JSON bodies, as one object. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject sent = new JsonObject();
        if (text.trim().startsWith("{")) {
            try {
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return sent;
            }
        }
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            Pattern part = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"[^\"]*\")?[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n$", Pattern.DOTALL);
            for (String chunk : text.split(Pattern.quote(boundary))) {
                Matcher m = part.matcher(chunk);
                if (m.find()) sent.addProperty(m.group(1), m.group(2));
            }
            return sent;
        }
        for (Map.Entry<String, String> e : parseForm(text).entrySet()) sent.addProperty(e.getKey(), e.getValue());
        return sent;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
