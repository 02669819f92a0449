package com.daltanex.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's own backend server (agreements, sign-in check and orders; not part of
 * this build). A plain HTTP server on 127.0.0.1 that reads HttpManager's form (app_id, data =
 * Base64 of the JSON params, usdk_uid, usdk_token, timestamp, sign), checks the sign the way
 * HttpManager makes it, and answers {code, msg, data}. Apps, agreements and the product catalogue
 * come from backend-data.json beside this file.
 * A channel session id is "account.random" (as the UC stand-in makes them): the account is its
 * first part. An order is paid only after a test's own call to {@link #markPaid(String)}.
 */
public final class BackendServer {
    public static final int TOKEN_INVALID = 2020;

    private final HttpServer server;
    private final JsonObject data;
    /** usdk_token -> usdk_uid, for the tokens this server issued. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** channel account -> usdk_uid. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** usdk_order_id -> order. */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();
    private final AtomicInteger orderCounter = new AtomicInteger();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/client/", this::handle);
        server.start();
    }

    /**
     * Starts the server on the given port of 127.0.0.1; port 0 takes any free one (see port()).
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Test hook: marks the order the app created for this cp order id as paid.
     */
    public boolean markPaid(String appOrderId) {
        for (Order order : orders.values()) {
            if (order.appOrderId.equals(appOrderId)) {
                order.paid = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The form fields of the last request to this path, with the decoded JSON of "data" under
     * "data.json"; null when none came.
     */
    public Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject response;
        try {
            Map<String, String> form = parseForm(body);
            JsonObject params = JsonParser.parseString(new String(Base64.getDecoder().decode(form.getOrDefault("data", "")), StandardCharsets.UTF_8)).getAsJsonObject();
            form.put("data.json", params.toString());
            lastForms.put(path, form);
            response = answer(path, form, params);
        } catch (RuntimeException e) {
            response = envelope(1000, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> form, JsonObject params) {
        String appId = form.getOrDefault("app_id", "");
        if (!data.getAsJsonObject("apps").has(appId)) {
            return envelope(1001, "unknown app_id", null);
        }
        String appKey = data.getAsJsonObject("apps").get(appId).getAsString();
        if (!sign(form, appKey).equals(form.get("sign"))) {
            return envelope(1002, "sign mismatch", null);
        }
        String token = form.getOrDefault("usdk_token", "");
        if (!token.isEmpty() && !tokens.containsKey(token)) {
            return envelope(TOKEN_INVALID, "usdk_token invalid", null);
        }
        switch (path) {
            case "/client/init":
                return initSdk();
            case "/client/checkUser":
                return checkUser(params);
            case "/client/createOrder":
                return createOrder(token, appKey, params);
            case "/client/queryOrder":
            case "/client/checkOrder":
                return queryOrder(params);
            default:
                return envelope(404, "no such api: " + path, null);
        }
    }

    private JsonObject initSdk() {
        JsonObject result = new JsonObject();
        result.add("agreements", data.getAsJsonObject("agreements").deepCopy());
        return envelope(0, "ok", result);
    }

    private JsonObject checkUser(JsonObject params) {
        String session = string(params, "channel_token");
        if (session.isEmpty()) {
            return envelope(1004, "channel session missing", null);
        }
        String account = session.contains(".") ? session.substring(0, session.indexOf('.')) : session;
        boolean firstLogin = !users.containsKey(account);
        String uid = users.computeIfAbsent(account, a -> String.valueOf(100000 + users.size() + 1));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("usdk_uid", uid);
        userInfo.addProperty("usdk_token", token);
        userInfo.addProperty("usdk_username", "player" + uid);
        userInfo.addProperty("channel_uid", account);
        userInfo.addProperty("first_login", firstLogin);
        JsonObject result = new JsonObject();
        result.add("user_info", userInfo);
        return envelope(0, "ok", result);
    }

    private JsonObject createOrder(String token, String appKey, JsonObject params) {
        if (token.isEmpty()) {
            return envelope(TOKEN_INVALID, "usdk_token invalid", null);
        }
        String productId = string(params, "app_product_id");
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(productId);
        if (product == null) {
            return envelope(1005, "unknown product: " + productId, null);
        }
        Order order = new Order();
        order.appOrderId = string(params, "app_order_id");
        order.sdkOrderId = "U" + System.currentTimeMillis() + "-" + orderCounter.incrementAndGet();
        orders.put(order.sdkOrderId, order);

        int price = product.get("price").getAsInt();
        String amount = String.format("%d.%02d", price / 100, price % 100);
        JsonObject serverMsg = new JsonObject();
        serverMsg.addProperty("amount", amount);
        serverMsg.addProperty("sign", md5("amount=" + amount + "&cpOrderId=" + order.sdkOrderId + "&" + appKey));

        JsonObject orderInfo = new JsonObject();
        orderInfo.addProperty("app_order_id", order.appOrderId);
        orderInfo.addProperty("usdk_order_id", order.sdkOrderId);
        orderInfo.addProperty("channel_product_id", productId);
        orderInfo.addProperty("channel_product_name", product.get("name").getAsString());
        orderInfo.addProperty("channel_product_desc", product.get("desc").getAsString());
        orderInfo.addProperty("price", price);
        orderInfo.addProperty("product_type", 0);
        orderInfo.addProperty("notify_url", string(params, "notify_url"));
        orderInfo.addProperty("app_extras", string(params, "app_extras"));
        orderInfo.addProperty("usdk_extras", order.sdkOrderId);
        orderInfo.addProperty("server_msg", serverMsg.toString());
        orderInfo.addProperty("currency", "CNY");
        orderInfo.addProperty("count", 1);
        JsonObject result = new JsonObject();
        result.add("order_info", orderInfo);
        return envelope(0, "ok", result);
    }

    private JsonObject queryOrder(JsonObject params) {
        Order order = orders.get(string(params, "usdk_order_id"));
        if (order == null) {
            return envelope(1006, "unknown order", null);
        }
        JsonObject orderInfo = new JsonObject();
        orderInfo.addProperty("usdk_order_id", order.sdkOrderId);
        orderInfo.addProperty("app_order_id", order.appOrderId);
        orderInfo.addProperty("status", order.paid ? "PAY_SUCCESS" : "WAIT_PAY");
        JsonObject result = new JsonObject();
        result.add("order_info", orderInfo);
        return envelope(0, "ok", result);
    }

    /**
     * As HttpManager signs: the non-empty pairs but sign, sorted by name, as name=value&,
     * then the app key; the MD5 hex in upper case.
     */
    private static String sign(Map<String, String> form, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("data.json") && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(appKey).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String string(JsonObject params, String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
    }

    private static JsonObject envelope(int code, String msg, JsonObject result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", result == null ? new JsonObject() : result);
        return envelope;
    }

    private static final class Order {
        String appOrderId;
        String sdkOrderId;
        volatile boolean paid;
    }
}
