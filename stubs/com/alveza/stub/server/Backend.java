/*
 * Stand-in for the app's servers, which can't be had here: a small HTTP server on this machine that
 * answers every endpoint of the Retrofit interfaces in com.alveza.sixapp.data.net, read from their
 * annotations, and the requests built outside them (BxrControler on XrkService, the update check,
 * the analytics upload, the IM web API under /im), and keeps in memory what the app sends.
 * A POST adds an item to its path's collection, a PUT changes the item, a DELETE removes it, a GET
 * of the collection lists its items a page at a time and a GET with an id gives that item back; a HEAD
 * gets the headers of the GET of the same address, its Content-Length included, and no body.
 * Form, multipart and JSON bodies are read alike: "customer.contact_infos[0].type" becomes
 * {"customer":{"contact_infos":[{"type":..}]}}, and a body sent in one wrapper object
 * ({"customer":{..}}) is kept as its inner object. Each reply has the shape of the method's return
 * type (its fields filled with empty values, ret_code "200", status flags true) with the item put in
 * the field named like its wrapper, else in an object "data", else on the top level; a list goes in
 * the reply's first list field, its items converted to the list's element type.
 * Accounts: a sign-up keeps the phone, the profile fields and the password when one is sent, and
 * answers with a token in the X-APP-TOKEN header that the profile calls need; a sign-in with a
 * wrong password or SMS code is answered 400 {"message":..}; an unknown phone gets status 0 (not
 * registered); a password change (POST .../users/password/modify) takes the old password and keeps the
 * new one, a wrong old one gets ret_code "400" with its msg; a reset (PUT .../users/password) sets the
 * password of the phone whose SMS code check gave its operation token; the token check (token/checkToken) takes
 * the tokens given here. The SMS code last sent can be read with
 * {@link #captcha()}. Payment answers unpaid;
 * An uploaded file is kept and stands in the item as its address, where a GET of /files/{name} gives it
 * back; a profile picture (users/images) is kept on the account and an honour (users/honors) in the
 * honour list, each answered with that address. The phone check answers that an account's phone can
 * be called (check_result 2), the network check that the report was taken (res.code "200");
 * an account's licence certification (certificate_url) is the app's own licence page, whose ID number the
 * account keeps; a change of phone checks the ID number and name against the account's (one that holds no ID
 * number is refused), then the code sent to the new phone, and moves the account to it;
 * IM: a sign-up (reg_or_sign, sign_up) is kept by ssoId and given a uuid; the gate names the chat
 * server stand-in ({@link ChatServer}, started with this server), whose messages are kept here and
 * read back by /im/chat/{uuid}/messages (?receiveId, newest first), /im/chat/{uuid}/unread_messages,
 * marked read by PUT /im/chat/messages and listed as contacts by /im/contacts/{uuid}; IM pages count
 * from 0.
 * the update check answers that there is no newer version. A reply whose data is a bare string
 * gets the kept item's id there (a new answer's id). A test may set any reply with
 * {@link #answer(String, String, String)}; {@link #header(String, String)} reads what the last request on a path sent,
 * {@link #lastQuery(String, String)} its query parameters.
 * What the servers' admins published (items of a collection, fixed replies) is put in with
 * {@link #load(String)}, from the start's -Dcontent file (content.json beside this file holds the
 * lists the four tabs show). The Sensors analytics upload (POST /sa) is unpacked and its events
 * are kept, as sent, in the collection /sa ({@link #items(String)}).
 */
package com.alveza.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final String[] SERVICES = {"AdService", "AppService", "AuthService", "CardService", "CustomerService",
            "FileService", "HomeService", "LearnService", "PayService", "PlanService", "PosterService", "ProductService",
            "ReaderService", "SignService", "TaskService", "UserService", "WenbaService", "ZdbService"};
    static final String[] VERBS = {"GET", "POST", "PUT", "DELETE"};
    /**
     * Replies of requests built outside the Retrofit services, with the class their callers parse:
     * BxrControler's requests on XrkService (paths of UrlHelper and ApiConstants), the update check,
     * and the IM web API (com.alveza.im.domain.net.api, base path /im).
     */
    static final String[][] OTHER_ROUTES = {
            {"GET", "/bxr/app/greetingcard/blessings", "com.alveza.sixapp.entity.BlessingsBean"},
            {"GET", "/bxr/product", "com.alveza.sixapp.dto.ProductDTO"},
            {"GET", "/bxr/apps/ad_images", "com.alveza.sixapp.dto.AdImagesDTO"},
            {"GET", "/bxr/app/categories/{id}/articles", "com.alveza.sixapp.dto.ArticleListDTO"},
            {"POST", "/bxr/app/users/pay", "com.alveza.sixapp.entity.OrderBean"},
            {"POST", "/bxr/apps/check_app_update", "com.alveza.update.bean.XrkUpdateInfo"},
            {"POST", "/im/users/reg_or_sign", "com.alveza.im.domain.net.dto.UserDTO"},
            {"POST", "/im/users/sign_up", "com.alveza.im.bean.UserDTO"},
            {"GET", "/im/pomelo/{uuid}/gate", "com.alveza.im.domain.entity.ChatServerEntry"},
            {"GET", "/im/chat/{uuid}/messages", "com.alveza.im.domain.net.dto.ListUserMsgDTO"},
            {"GET", "/im/chat/{uuid}/unread_messages", "com.alveza.im.domain.net.dto.ListUserMsgDTO"},
            {"GET", "/im/notifications/detail_unread", "com.alveza.im.domain.net.dto.UnreadMsgOfMPDTO"},
            {"GET", "/im/notifications/unread", "com.alveza.im.domain.net.dto.UnreadNoticeDTO"},
            {"GET", "/im/notifications/{id}", "com.alveza.im.domain.net.dto.NotificationListDTO"},
    };
    static final String SINGLE = "_";

    static class Route {
        String verb, template;
        Pattern pattern;
        Type reply;
        int variables;
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> operations = new HashMap<>();
    /** Changes of phone under way: the new phone whose code was checked, by the account's phone. */
    private final Map<String, String> changes = new HashMap<>();
    /** Uploaded files by the name under /files/ that gives them back. */
    private final Map<String, byte[]> files = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, String[]> answerHeaders = new HashMap<>();
    private final Map<String, Map<String, String>> queries = new HashMap<>();
    /** The headers of the last request on each path. */
    private final Map<String, com.sun.net.httpserver.Headers> received = new HashMap<>();
    /** The object each collection's items were sent in ("customer"), by collection path. */
    private final Map<String, String> wrappers = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private long modified;
    private final Random random = new Random();
    private final Gson gson = new Gson();
    /** IM: users by uuid, chat messages in the order sent, contacts deleted ("owner other"). */
    private final Map<String, JsonObject> imUsers = new LinkedHashMap<>();
    private final List<JsonObject> chats = new ArrayList<>();
    private final java.util.Set<String> hiddenContacts = new java.util.HashSet<>();
    private final ChatServer chat;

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
        for (String[] other : OTHER_ROUTES) {
            Type reply;
            try {
                reply = Class.forName(other[2]);
            } catch (ClassNotFoundException | LinkageError e) {
                reply = Object.class;
            }
            addRoute(other[0], other[1], reply);
        }
        // the most literal template wins: /customer/labels before /customer/{id}
        routes.sort(Comparator.comparingInt((Route r) -> r.variables).thenComparing(r -> -r.template.length()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        chat = new ChatServer(this);
        // what the servers hold before the app sends anything: the companies an agent picks from at
        // sign-up, and the Me tab's menu, whose entry opens the customer list (the app's crm/index)
        JsonObject company = new JsonObject();
        company.addProperty("id", "1");
        company.addProperty("name", "\u793a\u4f8b\u4eba\u5bff\u4fdd\u9669");
        collection("/bxr/apps/companies").put("1", company);
        collection("/bxr/apps/companies/hot").put("1", company);
        JsonObject menu = new JsonObject();
        menu.addProperty("code", "crm");
        menu.addProperty("title", "\u6211\u7684\u5ba2\u6237");
        menu.addProperty("link_url", "com.alveza.imbxr://crm/index");
        JsonObject module = new JsonObject();
        module.addProperty("code", "crm");
        module.addProperty("title", "\u5ba2\u6237");
        module.add("menus", new JsonArray());
        module.getAsJsonArray("menus").add(menu);
        collection("/bxr/apps/menus").put("1", module);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        chat.stop();
    }

    /** The chat server stand-in that the IM gate names. */
    public ChatServer chatServer() {
        return chat;
    }

    /** Keeps a chat message sent over the chat server; gives it back as the web API lists it. */
    synchronized JsonObject chat(String from, String target, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("messageId", ids.incrementAndGet());
        message.addProperty("content", content);
        message.addProperty("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        message.addProperty("sendId", from);
        message.addProperty("receiveId", target);
        message.addProperty("read", false);
        chats.add(message);
        hiddenContacts.remove(from + " " + target);
        hiddenContacts.remove(target + " " + from);
        return message;
    }

    /** The receiver's notice of a chat message: its conversation with the sender, a User, titled with the message. */
    synchronized JsonObject notice(JsonObject message) {
        JsonObject sender = imUsers.getOrDefault(message.get("sendId").getAsString(), new JsonObject());
        JsonObject noticeable = new JsonObject();
        noticeable.add("id", sender.get("id"));
        noticeable.add("uid", message.get("sendId"));
        noticeable.add("name", sender.get("name"));
        noticeable.add("pic", sender.get("avatar"));
        JsonObject notice = new JsonObject();
        notice.add("title", message.get("content"));
        notice.add("lastNoticeDate", message.get("sendTime"));
        notice.addProperty("noticeableType", "User");
        notice.add("noticeableId", sender.get("id"));
        notice.add("noticeable", noticeable);
        return notice;
    }

    public int routeCount() {
        return routes.size();
    }

    /**
     * The SMS code last sent (what the user would read on the phone), or null. A sign-in takes any
     * code that was sent, as the app sends the phone encrypted when it asks for one.
     */
    public synchronized String captcha() {
        return lastCaptcha;
    }

    /** From now on, answers verb (GET, POST..) on this path (no query) with this JSON, status 200. */
    public synchronized void answer(String verb, String path, String json) {
        answers.put(verb + " " + path, json);
    }

    /** As {@link #answer(String, String, String)}, the reply also carrying these headers (name, value, name, value..). */
    public synchronized void answer(String verb, String path, String json, String... headers) {
        answer(verb, path, json);
        answerHeaders.put(verb + " " + path, headers);
    }

    /**
     * Puts what a server's admins published before the app asks: a JSON object whose keys are a
     * collection path with its items ("/bxr/apps/toolbars": [{..}, {..}]), listed and given back as
     * the app's own are, or a verb and path with its reply ("GET /bxr/apps/configs": {..}), or a
     * file ("/files/poster.png": its bytes in base64); {server} stands for this server's address.
     */
    public synchronized void load(String json) {
        json = json.replace("{server}", "http://127.0.0.1:" + port());
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            String[] key = e.getKey().trim().split("\\s+", 2);
            // a published file ("/files/{name}": its bytes in base64), given back as an uploaded one
            if (key[0].startsWith("/files/") && e.getValue().isJsonPrimitive()) {
                files.put(key[0].substring(7), java.util.Base64.getDecoder().decode(e.getValue().getAsString()));
                continue;
            }
            if (key.length == 2) {
                answer(key[0], key[1], gson.toJson(e.getValue()));
                continue;
            }
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject kept = item.getAsJsonObject().deepCopy();
                if (!kept.has("id")) kept.addProperty("id", ids.incrementAndGet());
                collection(key[0]).put(kept.get("id").getAsString(), kept);
            }
        }
    }

    /** The named header of the last request on this path (no query), or null. */
    public synchronized String header(String path, String name) {
        com.sun.net.httpserver.Headers headers = received.get(path);
        return headers == null ? null : headers.getFirst(name);
    }

    /** The query parameters of the last request with this verb on this path (no query), or null. */
    public synchronized Map<String, String> lastQuery(String verb, String path) {
        return queries.get(verb + " " + path);
    }

    /** What the app has sent to this collection path (for example /bxr/app/customer), as JSON. */
    public synchronized String items(String path) {
        JsonArray array = new JsonArray();
        collections.getOrDefault(path, new LinkedHashMap<>()).values().forEach(array::add);
        return gson.toJson(array);
    }

    private void readRoutes(Class<?> service) {
        for (Method method : service.getDeclaredMethods()) {
            for (java.lang.annotation.Annotation a : method.getAnnotations()) {
                String verb = a.annotationType().getSimpleName();
                if (!List.of(VERBS).contains(verb)) continue;
                try {
                    Type type = method.getGenericReturnType();
                    addRoute(verb, (String) a.annotationType().getMethod("value").invoke(a),
                            type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class);
                } catch (ReflectiveOperationException | LinkageError | TypeNotPresentException e) {
                    // a method whose types are not in the build has no endpoint here
                }
            }
        }
    }

    private void addRoute(String verb, String template, Type reply) {
        Route route = new Route();
        route.verb = verb;
        route.template = template.trim().replaceAll("\\?.*", "");
        String path = route.template.replaceFirst("^/", "");
        route.pattern = Pattern.compile("/?" + path.replaceAll("\\{[^}]+\\}", "([^/]+)") + "/?");
        route.variables = path.split("\\{", -1).length - 1;
        route.reply = reply;
        routes.add(route);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
            send(exchange, 500, "{\"message\":\"" + e + "\"}");
        }
    }

    private void respond(HttpExchange exchange) throws IOException {
        // a HEAD is answered as the GET of the same address, without the body (see send)
        String verb = "HEAD".equals(exchange.getRequestMethod()) ? "GET" : exchange.getRequestMethod();
        // each segment decoded, a slash inside one (an encrypted phone) kept as %2F so the path keeps its segments
        List<String> segments = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/", -1)) {
            segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8).replace("/", "%2F"));
        }
        String path = String.join("/", segments).replaceAll("/+$", "");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        queries.put(verb + " " + path, query);
        JsonObject sent = readBody(exchange);
        received.put(path, exchange.getRequestHeaders());
        if (answers.containsKey(verb + " " + path)) {
            String[] headers = answerHeaders.getOrDefault(verb + " " + path, new String[0]);
            for (int i = 0; i + 1 < headers.length; i += 2) exchange.getResponseHeaders().set(headers[i], headers[i + 1]);
            send(exchange, 200, answers.get(verb + " " + path));
            return;
        }
        Route route = null;
        Matcher variables = null;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.verb.equals(verb) && m.matches()) {
                route = r;
                variables = m;
                break;
            }
        }
        Type reply = route == null ? Object.class : route.reply;
        String token = exchange.getRequestHeaders().getFirst("X-APP-TOKEN");
        Matcher m;
        // accounts
        if (path.matches(".*/auth/(password/)?captcha/[^/]+")) {
            // the phone in the path may be encrypted: the code is kept under it as sent
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(path.substring(path.lastIndexOf('/') + 1), code);
            lastCaptcha = code;
            send(exchange, 200, gson.toJson(place(reply, new JsonObject(), null)));
        } else if ((m = Pattern.compile(".*/app/captcha/([^/]+)/([^/]+)").matcher(path)).matches()) {
            if (!captchas.containsValue(m.group(2))) {
                send(exchange, 400, "{\"message\":\"\u9a8c\u8bc1\u7801\u9519\u8bef\"}");
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("token", UUID.randomUUID().toString());
            // the same token as the operation token of a password reset for this phone
            item.add("operationToken", item.get("token"));
            operations.put(item.get("token").getAsString(), m.group(1));
            send(exchange, 200, gson.toJson(place(reply, item, null)));
        } else if ("POST".equals(verb) && path.matches(".*/(auth/register_extranet|users/register)")) {
            signUp(exchange, reply, unwrap(sent));
        } else if ("POST".equals(verb) && path.endsWith("/users/login")) {
            signIn(exchange, reply, unwrap(sent));
        } else if (path.endsWith("/token/checkToken")) {
            // a token given at a sign-up or sign-in is valid, with its account's sso id
            JsonObject account = accounts.get(tokens.get(query.get("token")));
            JsonObject check = new JsonObject();
            check.addProperty("result", account != null);
            check.addProperty("ssoId", account != null ? account.get("sso_id").getAsLong() : 0);
            send(exchange, 200, gson.toJson(check));
        } else if ("POST".equals(verb) && path.endsWith("/users/password/modify")) {
            // a password change: the old password must be the account's, the reply says so in ret_code/msg
            String phone = tokens.get(token);
            if (phone == null) {
                send(exchange, 401, "{\"message\":\"\u8bf7\u5148\u767b\u5f55\"}");
                return;
            }
            JsonObject change = unwrap(sent);
            String old = string(change, "old_password");
            if (old == null || !old.equals(passwords.get(phone))) {
                send(exchange, 200, "{\"ret_code\":\"400\",\"msg\":\"\u539f\u5bc6\u7801\u9519\u8bef\"}");
                return;
            }
            passwords.put(phone, string(change, "password"));
            JsonObject result = new JsonObject();
            result.addProperty("result", 1);
            send(exchange, 200, gson.toJson(place(reply, result, null)));
        } else if ("PUT".equals(verb) && path.endsWith("/users/password")) {
            // a password reset: the operation token of a code check names the phone whose password it sets
            JsonObject reset = unwrap(sent);
            String phone = operations.get(string(reset, "operation_token"));
            if (phone == null) {
                send(exchange, 400, "{\"message\":\"\u9a8c\u8bc1\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801\"}");
                return;
            }
            passwords.put(phone, string(reset, "password"));
            send(exchange, 200, "{}");
        } else if (path.matches(".*/users/(profile|username|detail)")) {
            JsonObject account = accounts.get(tokens.get(token));
            if (account == null) {
                send(exchange, 401, "{\"message\":\"\u8bf7\u5148\u767b\u5f55\"}");
                return;
            }
            if (!"GET".equals(verb)) merge(account, unwrap(sent));
            send(exchange, 200, gson.toJson(profile(reply, account)));
        } else if ("GET".equals(verb) && path.endsWith("/phone/check")) {
            // the phone of an account held here can be called (check_result 2): the app goes on to check the old phone
            if (!accounts.containsKey(query.get("phone"))) {
                send(exchange, 400, "{\"message\":\"\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c\"}");
                return;
            }
            JsonObject check = new JsonObject();
            check.addProperty("check_result", 2);
            send(exchange, 200, gson.toJson(place(reply, check, null)));
        // the change of phone: the ID step checks the ID number and name against the account's (the real-name step,
        // with refresh_start, sets it), status 1 right, 2 wrong with its prompt; the token check passes (status 1) once the account's phone passed its
        // SMS code; the new phone's check takes the code sent to it (status 0 wrong, 2 another account's phone, 1 right)
        // and the change moves the account, its password and sign-ins to the new phone checked
        } else if ("POST".equals(verb) && path.endsWith("/account/idnum/check")) {
            JsonObject account = accounts.get(tokens.get(token));
            if (account == null) {
                send(exchange, 401, "{\"message\":\"\u8bf7\u5148\u767b\u5f55\"}");
                return;
            }
            if (query.containsKey("refresh_start")) account.addProperty("id_card", query.get("id_card"));
            JsonObject check = new JsonObject();
            check.addProperty("status", identified(account, query) ? 1 : 2);
            check.addProperty("prompt", identified(account, query) ? "" : "\u8eab\u4efd\u8bc1\u4fe1\u606f\u4e0e\u8d26\u53f7\u5b9e\u540d\u4fe1\u606f\u4e0d\u7b26");
            send(exchange, 200, gson.toJson(place(reply, check, null)));
        } else if ("GET".equals(verb) && path.endsWith("/users/upgrade/token/check")) {
            JsonObject check = new JsonObject();
            check.addProperty("status", tokens.containsKey(token) && operations.containsValue(tokens.get(token)) ? 1 : 0);
            send(exchange, 200, gson.toJson(place(reply, check, null)));
        } else if ("POST".equals(verb) && path.endsWith("/users/upgrade/check")) {
            JsonObject account = accounts.get(tokens.get(token));
            if (account == null || !identified(account, query)) {
                send(exchange, 400, "{\"message\":\"\u8bf7\u5148\u9a8c\u8bc1\u8eab\u4efd\u8bc1\u4fe1\u606f\"}");
                return;
            }
            String fresh = plain(query.get("new_phone"));
            boolean coded = captchas.entrySet().stream().anyMatch(c -> fresh.equals(plain(c.getKey())) && c.getValue().equals(query.get("code")));
            JsonObject check = new JsonObject();
            check.addProperty("status", !coded ? 0 : accounts.containsKey(fresh) ? 2 : 1);
            if (coded && !accounts.containsKey(fresh)) changes.put(tokens.get(token), fresh);
            send(exchange, 200, gson.toJson(place(reply, check, null)));
        } else if ("POST".equals(verb) && path.endsWith("/users/upgrade/do")) {
            String old = tokens.get(token), fresh = query.get("new_phone");
            if (old == null || fresh == null || !fresh.equals(changes.get(old))) {
                send(exchange, 200, "{\"ret_code\":\"400\",\"msg\":\"\u65b0\u624b\u673a\u53f7\u672a\u901a\u8fc7\u9a8c\u8bc1\"}");
                return;
            }
            changes.remove(old);
            accounts.put(fresh, accounts.remove(old));
            accounts.get(fresh).addProperty("phone", fresh);
            if (passwords.containsKey(old)) passwords.put(fresh, passwords.remove(old));
            tokens.replaceAll((t, phone) -> phone.equals(old) ? fresh : phone);
            JsonObject done = new JsonObject();
            done.addProperty("operation_token", UUID.randomUUID().toString());
            send(exchange, 200, gson.toJson(place(reply, done, null)));
        } else if (path.endsWith("/diagnosis/check_network")) {
            // the network answers: the report is taken (code 200)
            send(exchange, 200, "{\"res\":{\"code\":\"200\",\"message\":\"ok\"}}");
        } else if ("GET".equals(verb) && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            byte[] bytes = files.get(path.substring(7));
            String type = java.net.URLConnection.guessContentTypeFromName(path);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            send(exchange, 200, bytes);
        } else if ("POST".equals(verb) && path.endsWith("/users/images")) {
            // a profile picture, kept on the account: type 1 the head picture (answered as avatar), 2 the WeChat QR code, 3 the personal image (as data)
            JsonObject account = accounts.get(tokens.get(token));
            if (account == null) {
                send(exchange, 401, "{\"message\":\"\u8bf7\u5148\u767b\u5f55\"}");
                return;
            }
            String address = string(sent, "file");
            JsonObject answer = new JsonObject();
            if ("1".equals(query.get("type"))) {
                JsonObject image = new JsonObject();
                image.addProperty("file_url", address);
                if (!account.has("avatar_map") || !account.get("avatar_map").isJsonObject()) account.add("avatar_map", new JsonObject());
                account.getAsJsonObject("avatar_map").add("small_header_image", image);
                answer.addProperty("avatar", address);
            } else {
                account.addProperty("2".equals(query.get("type")) ? "wx_qr_code" : "personal_image", address);
                answer.addProperty("data", address);
            }
            send(exchange, 200, gson.toJson(answer));
        } else if ("POST".equals(verb) && path.endsWith("/app/users/honors")) {
            // an honour with its picture's address, kept in the list that GET /bxr/users/honors reads, answered as user_honor
            JsonObject honor = new JsonObject();
            honor.addProperty("id", String.valueOf(ids.incrementAndGet()));
            honor.addProperty("name", string(sent, "name"));
            honor.addProperty("image_url", string(sent, "file"));
            collection(path.replace("/app/users/", "/users/")).put(honor.get("id").getAsString(), honor);
            JsonObject answer = new JsonObject();
            answer.add("user_honor", honor);
            send(exchange, 200, gson.toJson(answer));
        // replies that are not kept
        } else if (path.endsWith("/users/pay")) {
            JsonObject order = unwrap(sent);
            order.addProperty("order_id", String.valueOf(ids.incrementAndGet()));
            order.addProperty("status", 0);
            order.addProperty("paid", false);
            order.addProperty("pay_status", "unpaid");
            send(exchange, 200, gson.toJson(place(reply, order, null)));
        } else if (path.matches(".*/(membership/upgrade/pop_up|signing_training/my_zone_popup)")) {
            // no membership upgrade or training to offer: no data, so the app shows no such dialog
            send(exchange, 200, "{\"ret_code\":\"200\",\"data\":null}");
        // a course collected or a column subscribed, or no longer: in or out of the collected courses or the
        // subscribed columns, with the result 1 the app reads
        } else if (!"GET".equals(verb) && (m = Pattern.compile("(.*/learning/(?:course|column))/([^/]+)/(collection|subscription)").matcher(path)).matches()) {
            send(exchange, 200, gson.toJson(collectCourse(verb, m.group(1), m.group(2), m.group(3), reply)));
        // a Q&A answer is kept with the signed-in agent who gave it; my answers are that agent's
        } else if ("POST".equals(verb) && path.matches(".*/wenba/questions/[^/]+/answers")) {
            JsonObject account = accounts.get(tokens.get(token));
            if (account != null) {
                sent.addProperty("agent", account.get("phone").getAsString());
                sent.addProperty("real_name", string(account, "real_name"));
            }
            sent.addProperty("create_time", System.currentTimeMillis());
            send(exchange, 200, gson.toJson(keep(verb, path, route, variables, query, sent, reply)));
        // a course comment is kept with the signed-in agent who wrote it (name, sso id) and its time
        } else if ("POST".equals(verb) && path.matches(".*/learning/course/[^/]+/comments")) {
            JsonObject account = accounts.get(tokens.get(token));
            if (account != null) {
                sent.addProperty("user_name", string(account, "real_name"));
                sent.add("sso_id", account.get("sso_id"));
            }
            sent.addProperty("created_time", System.currentTimeMillis());
            send(exchange, 200, gson.toJson(keep(verb, path, route, variables, query, sent, reply)));
        } else if ("GET".equals(verb) && path.endsWith("/wenba/my_answers")) {
            send(exchange, 200, gson.toJson(myAnswers(path.replaceFirst("my_answers$", "questions"), accounts.get(tokens.get(token)), reply, query)));
        // a poster's marks, kept as asked for, on its published template's picture as the background
        } else if ("POST".equals(verb) && (m = Pattern.compile("(.*/posters)/([^/]+)/watermarks").matcher(path)).matches()) {
            sent.add("background_url", collection(m.group(1) + "/templates").getOrDefault(m.group(2), new JsonObject()).get("image_url"));
            send(exchange, 200, gson.toJson(keep(verb, path, route, variables, query, sent, reply)));
        // the material search: published posters and promotion pieces whose texts hold the keyword
        } else if ("GET".equals(verb) && path.endsWith("/material/es/search")) {
            send(exchange, 200, gson.toJson(searchMaterial(reply, query)));
        } else if (path.endsWith("/check_app_update")) {
            JsonObject none = new JsonObject();
            none.addProperty("update", "NO");
            none.addProperty("show_alert", false);
            send(exchange, 200, gson.toJson(place(reply, none, null)));
        } else if (path.matches(".*/pomelo/[^/]+/gate")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("host", "127.0.0.1");
            entry.addProperty("port", String.valueOf(chat.port()));
            send(exchange, 200, gson.toJson(entry));
        } else if ("POST".equals(verb) && path.matches("/im/users/(reg_or_sign|sign_up)")) {
            send(exchange, 200, gson.toJson(imUser(unwrap(sent))));
        } else if ("GET".equals(verb) && (m = Pattern.compile("/im/chat/([^/]+)/(unread_)?messages").matcher(path)).matches()) {
            send(exchange, 200, gson.toJson(chatMessages(m.group(1), first(query, "receiveId", "sendid"), m.group(2) != null, query)));
        } else if ("PUT".equals(verb) && path.equals("/im/chat/messages")) {
            JsonObject pair = unwrap(sent);
            for (JsonObject c : chats) {
                if (c.get("sendId").getAsString().equals(string(pair, "sendId"))
                        && c.get("receiveId").getAsString().equals(string(pair, "receiveId"))) c.addProperty("read", true);
            }
            send(exchange, 200, "{\"code\":200}");
        } else if ((m = Pattern.compile("/im/contacts/([^/]+)").matcher(path)).matches()) {
            if ("DELETE".equals(verb)) hiddenContacts.add(m.group(1) + " " + query.get("receiveId"));
            send(exchange, 200, "DELETE".equals(verb) ? "{\"code\":200}" : gson.toJson(contacts(m.group(1), query)));
        // follow-up records are kept under the customer and read from the history path
        } else if ((m = Pattern.compile("(.*/customer)/follows/history/([^/]+)/new").matcher(path)).matches()) {
            send(exchange, 200, gson.toJson(list(reply, collection(m.group(1) + "/" + m.group(2) + "/follows"), query)));
        // a customer's activity (the archive's lists): its follow-ups and policies as dynamic items
        } else if ("GET".equals(verb) && (m = Pattern.compile("(.*/customer)/([^/]+)/dynamic").matcher(path)).matches()) {
            send(exchange, 200, gson.toJson(list(reply, dynamic(m.group(1), m.group(2), query.get("type")), query)));
        // today's reminders: the customers whose birthday comes within 7 days and the policies whose renewal comes
        // within 30 (remind/today/new, the customer list's head), or both today (remind/today, the daily remind, in remind_list)
        } else if ("GET".equals(verb) && (m = Pattern.compile("(.*)/users/remind/today(/new)?").matcher(path)).matches()) {
            JsonObject remind = reminders(m.group(1) + "/customer", m.group(2) != null ? 7 : 1, m.group(2) != null ? 30 : 1);
            JsonObject daily = new JsonObject();
            daily.add("remind_list", remind);
            send(exchange, 200, gson.toJson(place(reply, m.group(2) != null ? remind : daily, null)));
        // a module's settings: the module as the published settings (GET .../apps/configs) list it, else the
        // module with no settings (no config)
        } else if ("GET".equals(verb) && (m = Pattern.compile("(.*/apps/configs)/([^/]+)").matcher(path)).matches()) {
            JsonObject module = new JsonObject();
            module.addProperty("name", m.group(2));
            String published = answers.getOrDefault("GET " + m.group(1), "{}");
            JsonElement data = new JsonParser().parse(published).getAsJsonObject().get("data");
            JsonElement modules = data != null && data.isJsonObject() ? data.getAsJsonObject().get("modules") : null;
            for (JsonElement listed : modules != null && modules.isJsonArray() ? modules.getAsJsonArray() : new JsonArray()) {
                if (m.group(2).equals(string(listed.getAsJsonObject(), "name"))) module = listed.getAsJsonObject();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ret_code", "200");
            answer.add("data", module);
            send(exchange, 200, gson.toJson(answer));
        // the latest follow-up record of each customer that has one, with the customer's name and avatar
        } else if ("GET".equals(verb) && (m = Pattern.compile("(.*/customer)/follows/latest").matcher(path)).matches()) {
            LinkedHashMap<String, JsonObject> latest = new LinkedHashMap<>();
            Pattern follows = Pattern.compile(Pattern.quote(m.group(1)) + "/([^/]+)/follows");
            for (Map.Entry<String, LinkedHashMap<String, JsonObject>> c : collections.entrySet()) {
                Matcher f = follows.matcher(c.getKey());
                if (!f.matches() || c.getValue().isEmpty()) continue;
                JsonObject row = null;
                for (JsonObject follow : c.getValue().values()) row = follow;
                row = row.deepCopy();
                JsonObject customer = collections.getOrDefault(m.group(1), new LinkedHashMap<>()).getOrDefault(f.group(1), new JsonObject());
                row.addProperty("customer_id", f.group(1));
                row.addProperty("real_name", string(customer, "real_name"));
                row.addProperty("avatar_url", string(customer, "head_image_url"));
                latest.put(f.group(1), row);
            }
            send(exchange, 200, gson.toJson(list(reply, latest, query)));
        // the Sensors analytics upload: each event kept, readable, in the collection /sa
        } else if ("POST".equals(verb) && path.equals("/sa")) {
            sensorsEvents(sent);
            send(exchange, 200, "{}");
        } else {
            send(exchange, 200, gson.toJson(keep(verb, path, route, variables, query, sent, reply)));
        }
    }

    /** The events of a Sensors upload: data_list is a JSON array, with gzip=1 gzipped and in base64. */
    private void sensorsEvents(JsonObject sent) throws IOException {
        String data = string(sent, "data_list");
        if (data == null) return;
        byte[] bytes = "1".equals(string(sent, "gzip"))
                ? readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(data))))
                : data.getBytes(StandardCharsets.UTF_8);
        for (JsonElement event : new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonArray()) {
            collection("/sa").put(String.valueOf(ids.incrementAndGet()), event.getAsJsonObject());
        }
    }

    /** The generic rule: the path is a collection, or an item of one when it ends in an id. */
    private JsonElement keep(String verb, String path, Route route, Matcher variables, Map<String, String> query,
                             JsonObject sent, Type reply) {
        boolean endsWithId = route != null ? route.template.matches(".*/\\{[^}]+\\}")
                : path.matches(".*/\\d+");
        String key = endsWithId ? path.substring(0, path.lastIndexOf('/')) : path;
        String id = endsWithId ? path.substring(path.lastIndexOf('/') + 1) : null;
        String wrapper = wrapper(sent);
        if (wrapper != null) wrappers.put(key, wrapper);
        wrapper = wrappers.get(key);
        JsonObject item = unwrap(sent);
        // values sent in the query and in the path's other variables belong to the item too
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (List.of("page", "limit", "size", "offset", "page_size", "pageSize").contains(q.getKey())) continue;
            if (!item.has(q.getKey())) item.addProperty(q.getKey(), q.getValue());
            String snake = q.getKey().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
            if (!item.has(snake)) item.addProperty(snake, q.getValue());
        }
        if (route != null) {
            Matcher names = Pattern.compile("\\{([^}]+)\\}").matcher(route.template);
            for (int i = 1; names.find() && i <= variables.groupCount(); i++) {
                if (!names.group(1).equals("id") && !(endsWithId && i == variables.groupCount())) {
                    item.addProperty(names.group(1), variables.group(i));
                }
            }
        }
        LinkedHashMap<String, JsonObject> items = collection(key);
        if (id == null && "PUT".equals(verb) && query.containsKey("id") && collection(path).containsKey(query.get("id"))) {
            items = collection(path);
            id = query.get("id");
        }
        if (key.endsWith("/customer") && item.has("labels") && item.get("labels").isJsonArray()) {
            labels(key, item);
        }
        if (key.endsWith("/app/customer")) birthday(item);
        if ("POST".equals(verb) && id == null) {
            long newId = ids.incrementAndGet();
            item.addProperty("id", newId);
            if (path.startsWith("/im/") && !item.has("uuid")) item.addProperty("uuid", UUID.randomUUID().toString());
            stamp(item);
            items.put(String.valueOf(newId), item);
            return place(reply, item, wrapper);
        }
        if ("PUT".equals(verb) || "POST".equals(verb)) {
            JsonObject stored = items.computeIfAbsent(id == null ? SINGLE : id, k -> new JsonObject());
            merge(stored, item);
            if (id != null) stored.add("id", idValue(id));
            stamp(stored);
            return place(reply, stored, wrapper);
        }
        if ("DELETE".equals(verb)) {
            JsonObject removed = id == null ? null : items.remove(id);
            JsonObject answer = new JsonObject();
            if (id != null) answer.add("id", idValue(id));
            return place(reply, removed != null ? removed : answer, null);
        }
        if (id != null && items.containsKey(id)) {
            return place(reply, items.get(id), wrapper);
        }
        LinkedHashMap<String, JsonObject> listed = collection(path);
        if (listed.size() == 1 && listed.containsKey(SINGLE)) {
            return place(reply, listed.get(SINGLE), wrappers.get(path));
        }
        JsonElement page = list(reply, listed, query);
        if (path.endsWith("/app/customer") && page.isJsonObject()) {
            // BxrControler reads this list as {items, lastModified}; the Retrofit service as data.customers
            JsonObject data = page.getAsJsonObject().has("data") && page.getAsJsonObject().get("data").isJsonObject()
                    ? page.getAsJsonObject().getAsJsonObject("data") : page.getAsJsonObject();
            if (data.has("customers")) page.getAsJsonObject().add("items", data.get("customers"));
            if (data.has("last_modified")) page.getAsJsonObject().add("lastModified", data.get("last_modified"));
        }
        return page;
    }

    /** An IM sign-up: the user kept under its ssoId (a new one gets an id and a uuid), as {"user":{..}}. */
    private JsonObject imUser(JsonObject sent) {
        JsonObject user = null;
        for (JsonObject u : imUsers.values()) {
            if (u.has("ssoId") && u.get("ssoId").getAsString().equals(string(sent, "ssoId"))) user = u;
        }
        if (user == null) {
            user = sent;
            user.addProperty("id", ids.incrementAndGet());
            user.addProperty("uuid", UUID.randomUUID().toString());
            JsonObject city = new JsonObject();
            city.addProperty("id", 0);
            city.addProperty("name", "");
            if (!user.has("city")) user.add("city", city);
            imUsers.put(user.get("uuid").getAsString(), user);
        }
        user.addProperty("updatedAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        return answer;
    }

    /** The chat messages of uuid (with other, or unread ones sent to uuid), newest first, a page of the query. */
    private JsonObject chatMessages(String uuid, String other, boolean unread, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JsonObject c = chats.get(i);
            String from = c.get("sendId").getAsString(), to = c.get("receiveId").getAsString();
            boolean mine = unread ? to.equals(uuid) && !c.get("read").getAsBoolean() && (other == null || other.equals(from))
                    : from.equals(uuid) && (other == null || other.equals(to)) || to.equals(uuid) && (other == null || other.equals(from));
            if (mine) found.add(c);
        }
        JsonArray messages = new JsonArray();
        for (JsonObject c : imPage(found, query)) {
            JsonObject message = c.deepCopy();
            message.remove("read");
            message.addProperty("total", found.size());
            messages.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("total", found.size());
        answer.add("messages", messages);
        return answer;
    }

    /** The contacts of uuid: each user it has chatted with, latest first, with the unread count and latest message. */
    private JsonObject contacts(String uuid, Map<String, String> query) {
        LinkedHashMap<String, JsonObject> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JsonObject c = chats.get(i);
            String from = c.get("sendId").getAsString(), to = c.get("receiveId").getAsString();
            String other = from.equals(uuid) ? to : to.equals(uuid) ? from : null;
            if (other == null || hiddenContacts.contains(uuid + " " + other)) continue;
            String only = query.get("contact");
            if (only != null && !only.isEmpty() && !only.equals(other)) continue;
            latest.putIfAbsent(other, c);
            if (to.equals(uuid) && !c.get("read").getAsBoolean()) unread.merge(other, 1, Integer::sum);
        }
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : latest.entrySet()) {
            JsonObject user = imUsers.getOrDefault(e.getKey(), new JsonObject());
            JsonObject contact = new JsonObject();
            contact.addProperty("uuid", e.getKey());
            contact.addProperty("name", string(user, "name"));
            contact.addProperty("avatar", string(user, "avatar"));
            contact.add("city", user.has("city") ? user.get("city") : new JsonParser().parse("{\"id\":0,\"name\":\"\"}"));
            contact.addProperty("ssoId", string(user, "ssoId"));
            contact.addProperty("unread", unread.getOrDefault(e.getKey(), 0));
            JsonObject message = e.getValue().deepCopy();
            message.remove("read");
            contact.add("unreadMessage", message);
            contact.add("updatedAt", message.get("sendTime"));
            contact.addProperty("total", latest.size());
            found.add(contact);
        }
        JsonArray contacts = new JsonArray();
        imPage(found, query).forEach(contacts::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("total", found.size());
        answer.add("contacts", contacts);
        return answer;
    }

    /** The IM page the query asks for: limit items from page * limit (pages count from 0). */
    private static List<JsonObject> imPage(List<JsonObject> items, Map<String, String> query) {
        int limit = (int) number(query.get("limit"), items.size());
        int offset = (int) number(query.get("page"), 0) * limit;
        if (limit <= 0 || offset >= items.size() || offset < 0) return new ArrayList<>();
        return items.subList(offset, Math.min(items.size(), offset + limit));
    }

    /**
     * A course collected or a column subscribed (POST), or no longer (DELETE): the course or column as
     * published goes in or out of the collected courses (kind collection) or the subscribed columns (subscription).
     */
    private JsonElement collectCourse(String verb, String courses, String id, String kind, Type reply) {
        JsonObject course = collection(courses).get(id);
        if (course == null) {
            course = new JsonObject();
            course.add("id", idValue(id));
        }
        course.addProperty("collection".equals(kind) ? "is_collect" : "is_subscription", "POST".equals(verb) ? 1 : 0);
        if ("POST".equals(verb)) collection(courses + "/" + kind).put(id, course);
        else collection(courses + "/" + kind).remove(id);
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return place(reply, result, null);
    }

    /** The answers the agent gave under questions/{id}/answers, newest first, each with its question's id and title. */
    private JsonElement myAnswers(String questions, JsonObject account, Type reply, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        Pattern answers = Pattern.compile(Pattern.quote(questions) + "/([^/]+)/answers");
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> c : collections.entrySet()) {
            Matcher q = answers.matcher(c.getKey());
            if (account == null || !q.matches()) continue;
            JsonObject question = collections.getOrDefault(questions, new LinkedHashMap<>()).getOrDefault(q.group(1), new JsonObject());
            for (JsonObject answer : c.getValue().values()) {
                if (!account.get("phone").getAsString().equals(string(answer, "agent"))) continue;
                JsonObject row = answer.deepCopy();
                row.addProperty("question_id", q.group(1));
                row.addProperty("question_title", string(question, "title"));
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject a) -> -a.get("id").getAsLong()));
        JsonArray rows = new JsonArray();
        page(found, query).forEach(rows::add);
        JsonObject mine = new JsonObject();
        mine.add("answers", rows);
        if (account != null) mine.addProperty("real_name", string(account, "real_name"));
        return place(reply, mine, null);
    }

    /** The material search: a page of the posters (poster) and of the promotion pieces (material_zone) that hold the keyword. */
    private JsonElement searchMaterial(Type reply, Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "");
        List<JsonObject> posters = new ArrayList<>();
        List<JsonObject> pieces = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> c : collections.entrySet()) {
            for (JsonObject item : c.getValue().values()) {
                if (c.getKey().endsWith("/posters/templates") && holds(item, keyword, "name", "title", "description")) {
                    posters.add(item);
                } else if (c.getKey().matches(".*/daily_show/[^/]+/list") && item.has("data") && item.get("data").isJsonObject()
                        && holds(item.getAsJsonObject("data"), keyword, "content", "material_title")) {
                    pieces.add(item);
                }
            }
        }
        JsonObject found = new JsonObject();
        found.add("poster", section(posters, query));
        found.add("material_zone", section(pieces, query));
        return place(reply, found, null);
    }

    private static boolean holds(JsonObject item, String keyword, String... fields) {
        for (String field : fields) {
            String text = string(item, field);
            if (text != null && text.contains(keyword)) return true;
        }
        return false;
    }

    /** A search result section: the page the query asks for, and whether more follow. */
    private static JsonObject section(List<JsonObject> items, Map<String, String> query) {
        List<JsonObject> shown = page(items, query);
        JsonArray list = new JsonArray();
        shown.forEach(list::add);
        JsonObject section = new JsonObject();
        section.add("list", list);
        section.addProperty("has_more", !shown.isEmpty() && items.indexOf(shown.get(shown.size() - 1)) < items.size() - 1);
        return section;
    }

    /** A customer's birthday is sent as yyyy-MM-dd and kept and answered as epoch milliseconds (its day's start), as the app reads it. */
    private static void birthday(JsonObject customer) {
        String birthday = string(customer, "birthday");
        if (birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return;
        java.time.LocalDate day = java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        customer.addProperty("birthday", day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /**
     * Today's reminders: each customer whose birthday (month and day) comes within the days, nearest
     * first, with the days to go (difference, 0 today), birthday_count counting today's; and each policy of
     * the customers whose renewal date comes within the policy days, policy_count counting them.
     */
    private JsonObject reminders(String path, int days, int policyDays) {
        LinkedHashMap<String, JsonObject> customers = collection(path);
        java.time.LocalDate today = java.time.LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        JsonArray policies = new JsonArray();
        for (Map.Entry<String, JsonObject> e : customers.entrySet()) {
            if (e.getKey().equals(SINGLE)) continue;
            for (JsonObject policy : dynamic(path, e.getKey(), "INSURE").values()) {
                if (!policy.has("renew_date")) continue;
                long due = java.time.temporal.ChronoUnit.DAYS.between(today, java.time.Instant.ofEpochMilli(policy.get("renew_date").getAsLong())
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate());
                policy.addProperty("difference", due);
                if (due >= 0 && due < policyDays) policies.add(policy);
            }
            String birthday = string(e.getValue(), "birthday");
            if (birthday == null || !birthday.matches("-?\\d+")) continue;
            java.time.LocalDate born = java.time.Instant.ofEpochMilli(Long.parseLong(birthday)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            java.time.LocalDate next = born.withYear(today.getYear());
            if (next.isBefore(today)) next = born.withYear(today.getYear() + 1);
            long difference = java.time.temporal.ChronoUnit.DAYS.between(today, next);
            if (difference >= days) continue;
            JsonObject row = new JsonObject();
            row.add("id", e.getValue().get("id"));
            row.addProperty("agent_id", string(e.getValue(), "agent_id"));
            row.addProperty("real_name", string(e.getValue(), "real_name"));
            row.addProperty("birthday", Long.parseLong(birthday));
            row.addProperty("difference", difference);
            if (e.getValue().has("last_policy_date")) row.add("last_policy_date", e.getValue().get("last_policy_date"));
            found.add(row);
        }
        found.sort(Comparator.comparingLong(row -> row.get("difference").getAsLong()));
        JsonArray rows = new JsonArray();
        found.forEach(rows::add);
        JsonObject remind = new JsonObject();
        remind.addProperty("birthday_count", found.stream().filter(row -> row.get("difference").getAsLong() == 0).count());
        remind.add("birthday_customers", rows);
        remind.addProperty("policy_count", policies.size());
        remind.add("policies", policies);
        return remind;
    }

    /**
     * A customer's activity, latest first: its follow-ups (material_type 3) and its policies (4),
     * of the type asked for (ALL, FOLLOW or INSURE; reading records are not kept here).
     */
    private LinkedHashMap<String, JsonObject> dynamic(String customers, String id, String type) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject customer = collection(customers).getOrDefault(id, new JsonObject());
        String[][] kinds = {{"/follows", "3", "FOLLOW"}, {"/policies", "4", "INSURE"}};
        for (String[] kind : kinds) {
            if (!"ALL".equals(type) && !kind[2].equals(type)) continue;
            for (Map.Entry<String, JsonObject> e : collection(customers + "/" + id + kind[0]).entrySet()) {
                if (e.getKey().equals(SINGLE)) continue;
                JsonObject row = e.getValue().deepCopy();
                row.addProperty("material_type", Integer.parseInt(kind[1]));
                row.add("customer_id", idValue(id));
                row.add("updated_at", e.getValue().get("last_modified"));
                if (!row.has("customer_name")) row.addProperty("customer_name", string(customer, "real_name"));
                if (!row.has("renew_date") && row.has("effect_date") && row.has("term")) {
                    java.time.Instant effect = java.time.Instant.ofEpochMilli(row.get("effect_date").getAsLong());
                    row.addProperty("renew_date", effect.atZone(java.time.ZoneId.systemDefault())
                            .plusYears(row.get("term").getAsLong()).toInstant().toEpochMilli());
                }
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject row) -> row.has("updated_at") ? row.get("updated_at").getAsLong() : 0).reversed());
        LinkedHashMap<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject row : found) rows.put(String.valueOf(rows.size()), row);
        return rows;
    }

    /** Labels sent by name with a customer are kept as tags (the labels collection) and named by id. */
    private void labels(String key, JsonObject item) {
        LinkedHashMap<String, JsonObject> tags = collection(key + "/labels");
        JsonArray named = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (JsonElement label : item.getAsJsonArray("labels")) {
            if (!label.isJsonObject() || !label.getAsJsonObject().has("name")) continue;
            String name = label.getAsJsonObject().get("name").getAsString();
            JsonObject tag = null;
            for (JsonObject t : tags.values()) {
                if (name.equals(t.get("name").getAsString())) tag = t;
            }
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("id", this.ids.incrementAndGet());
                tag.addProperty("name", name);
                tags.put(tag.get("id").getAsString(), tag);
            }
            named.add(tag);
            ids.append(ids.length() > 0 ? "," : "").append(tag.get("id").getAsString());
        }
        item.add("labels", named);
        item.addProperty("label", ids.toString());
    }

    private void signUp(HttpExchange exchange, Type reply, JsonObject sent) throws IOException {
        String phone = string(sent, "phone");
        if (phone == null || phone.isEmpty()) {
            send(exchange, 400, "{\"message\":\"\u8bf7\u8f93\u5165\u624b\u673a\u53f7\"}");
            return;
        }
        if (accounts.containsKey(phone) && passwords.containsKey(phone)) {
            send(exchange, 400, "{\"message\":\"\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c\"}");
            return;
        }
        String password = string(sent, "password");
        if (password != null) passwords.put(phone, password);
        JsonObject account = accounts.computeIfAbsent(phone, k -> new JsonObject());
        for (String secret : new String[]{"password", "smsCode", "captcha", "shanyan_token", "utm_device"}) sent.remove(secret);
        merge(account, sent);
        account.addProperty("phone", phone);
        if (!account.has("sso_id")) account.addProperty("sso_id", String.valueOf(ids.incrementAndGet()));
        account.addProperty("certificate_url", "com.alveza.imbxr://me/license");
        signedIn(exchange, reply, phone);
    }

    private void signIn(HttpExchange exchange, Type reply, JsonObject sent) throws IOException {
        String phone = string(sent, "phone");
        String password = string(sent, "password");
        boolean known = phone != null && accounts.containsKey(phone);
        boolean right;
        if (password != null) {
            right = !known || password.equals(passwords.get(phone));
        } else {
            // an SMS code that was sent, or a token of the one-key or WeChat sign-in stand-ins
            String captcha = string(sent, "captcha");
            right = captcha != null && !captcha.isEmpty() && captchas.containsValue(captcha)
                    || !isEmpty(string(sent, "shanyan_token")) || !isEmpty(string(sent, "open_id"));
        }
        if (!right) {
            send(exchange, 400, "{\"message\":\"" + (password != null ? "\u624b\u673a\u53f7\u6216\u5bc6\u7801\u9519\u8bef" : "\u9a8c\u8bc1\u7801\u9519\u8bef") + "\"}");
            return;
        }
        if (!known) {
            // not registered: status 0 (the app goes on to sign-up, a password sign-in shows its error)
            JsonObject unknown = new JsonObject();
            unknown.addProperty("status", 0);
            unknown.addProperty("account", phone);
            JsonElement body = place(reply, unknown, null);
            if (body.isJsonObject()) {
                body.getAsJsonObject().remove("profile");
                body.getAsJsonObject().remove("alert");
            }
            send(exchange, 200, gson.toJson(body));
            return;
        }
        signedIn(exchange, reply, phone);
    }

    /** The ID number (any case of its X) and the name sent are the account's. */
    private static boolean identified(JsonObject account, Map<String, String> query) {
        return String.valueOf(query.get("id_card")).equalsIgnoreCase(string(account, "id_card")) && named(account, query);
    }

    /** The name sent is the account's real name (an account without one takes any). */
    private static boolean named(JsonObject account, Map<String, String> query) {
        return isEmpty(string(account, "real_name")) || string(account, "real_name").equals(query.get("name"));
    }

    /**
     * A phone as the server reads it: some requests send it DES-encrypted (CBC, the app's key as key and IV,
     * Base64; a path segment keeps a slash as %2F), a plain one stays as it is.
     */
    static String plain(String phone) {
        try {
            byte[] key = "xrk6app!".getBytes(StandardCharsets.UTF_8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"), new javax.crypto.spec.IvParameterSpec(key));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(phone.replace("%2F", "/").replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return phone;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private void signedIn(HttpExchange exchange, Type reply, String phone) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        exchange.getResponseHeaders().add("X-APP-TOKEN", token);
        send(exchange, 200, gson.toJson(profile(reply, accounts.get(phone))));
    }

    /** ProfileDTO / AgentProfiesDTO: a registered, confirmed account with its profile. */
    private JsonElement profile(Type reply, JsonObject account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("active_status", 1);
        answer.addProperty("is_three_element", 1);
        answer.addProperty("account", account.get("phone").getAsString());
        answer.add("profile", account);
        answer.add("item", account);
        JsonElement body = place(reply, answer, null);
        if (body.isJsonObject()) body.getAsJsonObject().remove("alert");
        return body;
    }

    private LinkedHashMap<String, JsonObject> collection(String key) {
        return collections.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    private void stamp(JsonObject item) {
        modified = Math.max(modified + 1, System.currentTimeMillis());
        item.addProperty("last_modified", modified);
    }

    /** The page of the collection that the query asks for, in the reply's first list field. */
    private JsonElement list(Type reply, LinkedHashMap<String, JsonObject> stored, Map<String, String> query) {
        List<JsonObject> items = new ArrayList<>();
        long since = query.containsKey("lastmodified") ? (long) number(query.get("lastmodified")) : 0;
        long last = since;
        for (Map.Entry<String, JsonObject> e : stored.entrySet()) {
            if (e.getKey().equals(SINGLE)) continue;
            long time = e.getValue().has("last_modified") ? e.getValue().get("last_modified").getAsLong() : 0;
            if (time > since || since == 0) items.add(e.getValue());
            last = Math.max(last, time);
        }
        List<JsonObject> page = page(items, query);
        Type element = elementType(reply);
        if (element != null) {
            JsonArray array = new JsonArray();
            page.forEach(item -> array.add(conform(item, element, 0)));
            return array;
        }
        JsonElement shape = skeleton(reply, 0);
        if (!shape.isJsonObject()) return shape;
        markers(shape.getAsJsonObject());
        Object[] found = findList(shape.getAsJsonObject(), reply, 0);
        if (found == null) {
            return page.isEmpty() ? shape : place(reply, page.get(0), null);
        }
        JsonObject container = (JsonObject) found[0];
        JsonArray array = new JsonArray();
        page.forEach(item -> array.add(conform(item, (Type) found[2], 0)));
        container.add((String) found[1], array);
        for (String total : new String[]{"total", "total_count", "count", "totalCount"}) {
            if (container.has(total) && container.get(total).isJsonPrimitive()) container.addProperty(total, items.size());
        }
        for (String more : new String[]{"has_more", "hasMore", "more"}) {
            if (container.has(more) && container.get(more).isJsonPrimitive()
                    && container.get(more).getAsJsonPrimitive().isBoolean()) {
                container.addProperty(more, page.isEmpty() ? false : items.indexOf(page.get(page.size() - 1)) < items.size() - 1);
            }
        }
        if (query.containsKey("lastmodified") && container.has("last_modified")) container.addProperty("last_modified", last);
        return shape;
    }

    /** The items of the page that the query asks for (page/size, page/limit or offset/limit). */
    static List<JsonObject> page(List<JsonObject> items, Map<String, String> query) {
        int size = (int) number(first(query, "size", "page_size", "pageSize", "limit", "count"), items.size());
        int page = (int) number(first(query, "page", "page_no", "pageNo"), 1);
        int offset = query.containsKey("offset") ? (int) number(query.get("offset")) : Math.max(page - 1, 0) * size;
        if (size <= 0 || offset >= items.size()) return new ArrayList<>();
        return items.subList(offset, Math.min(items.size(), offset + size));
    }

    private static String first(Map<String, String> query, String... names) {
        for (String name : names) {
            if (query.containsKey(name)) return query.get(name);
        }
        return null;
    }

    private static double number(String text) {
        return number(text, 0);
    }

    private static double number(String text, double fallback) {
        try {
            return text == null || text.trim().isEmpty() ? fallback : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** [object holding the list, its key, element type] of the shape's first list, two levels deep. */
    private static Object[] findList(JsonObject shape, Type type, int depth) {
        Map<String, Type> fields = fields(type);
        for (Map.Entry<String, JsonElement> e : shape.entrySet()) {
            if (e.getValue().isJsonArray() && fields.containsKey(e.getKey())) {
                Type element = elementType(fields.get(e.getKey()));
                return new Object[]{shape, e.getKey(), element == null ? Object.class : element};
            }
        }
        if (depth >= 2) return null;
        for (Map.Entry<String, JsonElement> e : shape.entrySet()) {
            if (e.getValue().isJsonObject() && fields.containsKey(e.getKey())) {
                Object[] inner = findList(e.getValue().getAsJsonObject(), fields.get(e.getKey()), depth + 1);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /**
     * The reply of one item: the shape of the type with the item in the field named like the
     * wrapper it was sent in, else in an object field "data", else laid over the top level.
     */
    private static JsonElement place(Type type, JsonObject item, String wrapper) {
        JsonElement shape = skeleton(type, 0);
        if (!shape.isJsonObject()) return shape.isJsonNull() ? item : conform(item, type, 0);
        JsonObject object = shape.getAsJsonObject();
        Map<String, Type> fields = fields(type);
        String target = wrapper != null && object.has(wrapper) && object.get(wrapper).isJsonObject() ? wrapper
                : object.has("data") && object.get("data").isJsonObject() && !item.has("data") ? "data" : null;
        if (target != null) {
            object.add(target, conform(item, fields.get(target), 0));
        } else {
            JsonElement conformed = conform(item, type, 0);
            for (Map.Entry<String, JsonElement> e : conformed.getAsJsonObject().entrySet()) object.add(e.getKey(), e.getValue());
            // a reply whose data is a bare string (a new answer's id) carries the kept item's id
            if (fields.get("data") == String.class && item.has("id") && !item.has("data")) object.add("data", new JsonPrimitive(item.get("id").getAsString()));
        }
        markers(object);
        return object;
    }

    /** A reply says success: ret_code "200", isOk/status/success true where the shape has them. */
    private static void markers(JsonObject object) {
        if (object.has("ret_code") && object.get("ret_code").isJsonPrimitive()) object.addProperty("ret_code", "200");
        for (String flag : new String[]{"isOk", "status", "success"}) {
            if (object.has(flag) && object.get(flag).isJsonPrimitive() && object.get(flag).getAsJsonPrimitive().isBoolean()) {
                object.addProperty(flag, true);
            }
        }
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof GenericArrayType) return Object[].class;
        return Object.class;
    }

    /** The element type of a list or array type, or null when it is neither. */
    private static Type elementType(Type type) {
        if (type instanceof GenericArrayType) return ((GenericArrayType) type).getGenericComponentType();
        Class<?> raw = raw(type);
        if (raw.isArray()) return raw.getComponentType();
        if (!Collection.class.isAssignableFrom(raw)) return null;
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    /** The JSON names of the type's fields (as Gson names them) with their types. */
    private static Map<String, Type> fields(Type type) {
        Map<String, Type> fields = new LinkedHashMap<>();
        Class<?> raw = raw(type);
        if (opaque(raw)) return fields;
        Map<TypeVariable<?>, Type> actual = new HashMap<>();
        if (type instanceof ParameterizedType) {
            TypeVariable<?>[] names = raw.getTypeParameters();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            for (int i = 0; i < names.length && i < args.length; i++) actual.put(names[i], args[i]);
        }
        try {
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) continue;
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    String key = name != null ? name.value() : field.getName();
                    Type fieldType = field.getGenericType();
                    if (fieldType instanceof TypeVariable) fieldType = actual.getOrDefault(fieldType, Object.class);
                    fields.putIfAbsent(key, fieldType);
                }
            }
        } catch (LinkageError | TypeNotPresentException | java.lang.reflect.MalformedParameterizedTypeException e) {
            // a field whose class is not in the build: the type is treated as having none
        }
        return fields;
    }

    /** Types whose shape is not filled in: JSON values, the platform's classes, interfaces. */
    private static boolean opaque(Class<?> raw) {
        return raw == Object.class || raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) || raw.isEnum()
                || raw.getName().startsWith("java") || raw.getName().startsWith("android")
                || raw.getName().startsWith("okhttp3") || raw.getName().startsWith("com.google.gson")
                || raw.getName().startsWith("org.json");
    }

    /** A JSON value of the type's shape: strings empty, numbers 0, lists empty, objects filled in; JsonNull where none fits. */
    static JsonElement skeleton(Type type, int depth) {
        Class<?> raw = raw(type);
        if (raw == String.class || raw == CharSequence.class) return new JsonPrimitive("");
        if (raw == boolean.class || raw == Boolean.class) return new JsonPrimitive(false);
        if (raw == char.class || raw == Character.class) return JsonNull.INSTANCE;
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) return new JsonPrimitive(0);
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) return new JsonArray();
        if (Map.class.isAssignableFrom(raw)) return new JsonObject();
        if (opaque(raw) || depth > 3) return JsonNull.INSTANCE;
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Type> field : fields(type).entrySet()) {
            JsonElement value = skeleton(field.getValue(), depth + 1);
            if (!value.isJsonNull()) object.add(field.getKey(), value);
        }
        return object;
    }

    /** The value converted to what Gson reads as the type: "" or "3" as a number, objects by their fields. */
    static JsonElement conform(JsonElement value, Type type, int depth) {
        if (value == null || value.isJsonNull() || depth > 8) return value;
        Class<?> raw = raw(type);
        if (raw == String.class || raw == CharSequence.class) {
            return value.isJsonPrimitive() ? new JsonPrimitive(value.getAsString()) : new JsonPrimitive(value.toString());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (!value.isJsonPrimitive()) return new JsonPrimitive(false);
            String text = value.getAsString();
            return new JsonPrimitive(text.equalsIgnoreCase("true") || number(text) != 0);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!value.isJsonPrimitive()) return new JsonPrimitive(0);
            JsonPrimitive p = value.getAsJsonPrimitive();
            double n = p.isBoolean() ? (p.getAsBoolean() ? 1 : 0) : number(p.getAsString());
            boolean whole = raw != float.class && raw != double.class && raw != Float.class && raw != Double.class;
            return whole ? new JsonPrimitive((long) n) : new JsonPrimitive(n);
        }
        Type element = elementType(type);
        if (element != null) {
            JsonArray array = new JsonArray();
            if (value.isJsonArray()) {
                for (JsonElement e : value.getAsJsonArray()) array.add(conform(e, element, depth + 1));
            } else if (value.isJsonObject()) {
                array.add(conform(value, element, depth + 1));
            }
            return array;
        }
        if (opaque(raw) || Map.class.isAssignableFrom(raw)) return value;
        if (!value.isJsonObject()) return new JsonObject();
        Map<String, Type> fields = fields(type);
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
            Type fieldType = fields.get(e.getKey());
            object.add(e.getKey(), fieldType == null ? e.getValue() : conform(e.getValue(), fieldType, depth + 1));
        }
        return object;
    }

    /** The name of the one object a body was sent in ({"customer":{..}}, "agent.phone"), or null. */
    private static String wrapper(JsonObject sent) {
        String wrapper = null;
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (e.getValue().isJsonObject()) {
                if (wrapper != null) return null;
                wrapper = e.getKey();
            }
        }
        return wrapper;
    }

    /** The body without its wrapper; values sent beside the wrapper are kept with its fields. */
    private static JsonObject unwrap(JsonObject sent) {
        String wrapper = wrapper(sent);
        if (wrapper == null) return sent.deepCopy();
        JsonObject item = sent.getAsJsonObject(wrapper).deepCopy();
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().equals(wrapper)) item.add(e.getKey(), e.getValue().deepCopy());
        }
        return item;
    }

    private static void merge(JsonObject stored, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) stored.add(e.getKey(), e.getValue().deepCopy());
    }

    private static String string(JsonObject sent, String name) {
        JsonElement value = sent.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static JsonPrimitive idValue(String id) {
        return id.matches("\\d{1,18}") ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id);
    }

    /** Form fields, multipart text parts (a file part kept, as its address), JSON bodies and plain text ("body"), as one object. */
    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = readAll(exchange.getRequestBody());
        String text = new String(raw, StandardCharsets.UTF_8);
        JsonObject sent = new JsonObject();
        if (text.trim().startsWith("{")) {
            try {
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return sent;
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            Pattern part = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n$", Pattern.DOTALL);
            // read one char a byte (Latin-1), so that a file part keeps its bytes
            for (String chunk : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                Matcher m = part.matcher(chunk);
                if (!m.find()) continue;
                byte[] value = m.group(3).getBytes(StandardCharsets.ISO_8859_1);
                fields.put(m.group(1), m.group(2) != null ? file(exchange, m.group(2), value) : new String(value, StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            fields = parseForm(text);
        } else if (!text.isEmpty()) {
            sent.addProperty("body", text);
            return sent;
        }
        for (Map.Entry<String, String> e : fields.entrySet()) put(sent, e.getKey(), e.getValue());
        return arrays(sent).getAsJsonObject();
    }

    /** Keeps an uploaded file; its address, where a GET gives it back ("" for an empty part). */
    private String file(HttpExchange exchange, String disposition, byte[] bytes) {
        if (bytes.length == 0) return "";
        String name = disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
        String id = ids.incrementAndGet() + (name.matches(".*\\.\\w+") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(id, bytes);
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + id;
    }

    /** Puts a value by its form name: "a.b[0].c" as {"a":{"b":{"0":{"c":..}}}}. */
    private static void put(JsonObject root, String name, String value) {
        String[] parts = name.replaceAll("\\[(\\d+)\\]", ".$1").split("\\.");
        JsonObject at = root;
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = at.get(parts[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                at.add(parts[i], next);
            }
            at = next.getAsJsonObject();
        }
        at.addProperty(parts[parts.length - 1], value);
    }

    /** Objects whose keys are all indexes become arrays, in index order. */
    private static JsonElement arrays(JsonElement value) {
        if (!value.isJsonObject()) return value;
        JsonObject object = value.getAsJsonObject();
        boolean indexed = object.size() > 0;
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            e.setValue(arrays(e.getValue()));
            indexed &= e.getKey().matches("\\d+");
        }
        if (!indexed) return object;
        List<String> keys = new ArrayList<>(object.keySet());
        keys.sort(Comparator.comparingInt(Integer::parseInt));
        JsonArray array = new JsonArray();
        for (String key : keys) array.add(object.get(key));
        return array;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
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
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The reply; a HEAD gets its headers, the length included (the JDK server drops a length given with a HEAD), and no body. */
    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
