/*
 * Stand-in for the game vendor's server (log.game-vendor.example, gw.game-vendor.example): one
 * HTTPS server on 127.0.0.1:443, which the JVM settings in pom.xml (the hosts file and trust store
 * in stubs/vendor) point those names at. Each answer is worked out from the request; the SDK's
 * init data comes from stubs/vendor/products.json.
 */
package com.ys.sdk.stubs;

import com.huawei.hms.iap.IapClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs the vendor endpoints in-process: handle() routes each path to a step that checks the query
 * and either throws, which becomes a ret 1 reply, or records what it accepted in one of the public
 * static collections that tests read. start() must run before any request, and calling it twice
 * keeps the first server. The collections are static and are never cleared here, so they keep
 * their entries across stop() and start(). check() links the flow: it delivers only against an
 * order id that order() issued earlier.
 */
public class VendorServer {
    /**
     * Relative to the working directory, so the JVM must start from the folder that holds stubs/.
     */
    private static final String DIR = "stubs/vendor/";
    /**
     * Used twice: it opens server.p12 and also recovers the private key in kmf.init, so both must
     * share it.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String TAG_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /** Start reports taken: their 17 fields, then the track id. */
    public static final List<String[]> REPORTS = new CopyOnWriteArrayList<String[]>();
    /** Orders given: order id -> the game's order id. */
    public static final Map<String, String> ORDERS = new ConcurrentHashMap<String, String>();
    /** Roles taken: role id -> the request. */
    public static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<String, Map<String, String>>();
    /** Purchases delivered: purchase token -> order id. */
    public static final Map<String, String> DELIVERED = new ConcurrentHashMap<String, String>();
    /**
     * Added after the millisecond clock so that two orders made in the same millisecond still get
     * different ids; it keeps counting after a restart.
     */
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer sServer;

    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random leave the JSSE defaults, and the server asks clients for
        // no certificate.
        context.init(kmf.getKeyManagers(), null, null);
        sServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(context));
        sServer.createContext("/", VendorServer::handle);
        // Daemon threads let the JVM exit even when stop() is never called.
        sServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "vendor-server");
            thread.setDaemon(true);
            return thread;
        }));
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            // A delay of 0 closes at once, without waiting for exchanges still in progress.
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        try {
            // Paths must match exactly; a trailing slash or a different case falls through to 404.
            switch (exchange.getRequestURI().getPath()) {
                case "/log/huaweistart.php":
                    body = start(query);
                    break;
                case "/sdk/init.php":
                    require(query, "tag2", "tag3");
                    // The file is read again on every request, so edits apply without a restart;
                    // ok() puts it under data as a JSON string, so clients must parse that string
                    // a second time.
                    body = ok(new String(Files.readAllBytes(Paths.get(DIR + "products.json")), StandardCharsets.UTF_8));
                    break;
                case "/sdk/order.php":
                    body = order(query);
                    break;
                case "/sdk/role.php":
                    require(query, "tag2", "scene_id", "role_id", "role_name", "server_id");
                    // A later report with the same role_id replaces the earlier one.
                    ROLES.put(query.get("role_id"), query);
                    body = ok("{}");
                    break;
                case "/pay/huawei/check.php":
                    body = check(query);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (Exception e) {
            // Failures still return HTTP 200, so callers must read ret rather than the status
            // code.
            body = "{\"ret\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A first start (last field 1, no tag1) gets a new tag1; any other start must bring its own. */
    private static String start(Map<String, String> query) throws Exception {
        require(query, "data");
        // The limit of -1 keeps trailing empty fields, so a report whose last fields are blank
        // still counts as 17.
        String[] fields = query.get("data").split("\t", -1);
        // track only needs to be present; an empty value is kept as the track id.
        if (!"1".equals(query.get("ver")) || !query.containsKey("track") || fields.length != 17 || !"start".equals(fields[0]) || !fields[16].matches("[01]")) {
            throw new IllegalArgumentException("malformed report");
        }
        String tag1 = fields[1];
        // An empty tag1 with last field 0 is rejected, as is any tag1 that is not 12 characters
        // long; a 12-character tag1 is accepted without checking that this server issued it.
        if (tag1.isEmpty() && "1".equals(fields[16])) {
            StringBuilder tag = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                tag.append(TAG_CHARS.charAt(RANDOM.nextInt(TAG_CHARS.length())));
            }
            tag1 = tag.toString();
        } else if (tag1.length() != 12) {
            throw new IllegalArgumentException("unknown device");
        }
        // copyOf pads the array to 18 with null, so slot 17 is free for the track id.
        String[] report = Arrays.copyOf(fields, 18);
        report[17] = query.get("track");
        REPORTS.add(report);
        return ok(new JSONObject().put("tag1", tag1).toString());
    }

    private static String order(Map<String, String> query) throws Exception {
        require(query, "tag2", "game_order_id", "amount");
        // The negated test also rejects NaN, as well as 0 and negative amounts; text that is not a
        // number throws from parseDouble and gets ret 1.
        if (!(Double.parseDouble(query.get("amount")) > 0)) {
            throw new IllegalArgumentException("bad amount");
        }
        String orderId = "YS" + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet();
        ORDERS.put(orderId, query.get("game_order_id"));
        return ok(new JSONObject().put("order_id", orderId).toString());
    }

    /** Delivers a purchase signed by the IAP rule, still unconsumed, for an order given here. */
    private static String check(Map<String, String> query) throws Exception {
        require(query, "paymentData", "signature");
        String data = query.get("paymentData");
        JSONObject purchase = new JSONObject(data);
        String orderId = purchase.optString("developerPayload");
        String token = purchase.optString("purchaseToken");
        // The signature is recomputed over the raw paymentData string, so any change to it breaks
        // the match. optString gives "" for a missing payload, which matches no order. A missing
        // purchaseState reads as -1 and fails.
        if (!IapClient.sign(data).equals(query.get("signature")) || !ORDERS.containsKey(orderId)
                || purchase.optInt("purchaseState", -1) != 0) {
            // This reply has no ret envelope. Only malformed JSON in paymentData, which throws,
            // reaches the ret 1 form.
            return new JSONObject().put("result", "1").put("purchaseToken", "").toString();
        }
        // A repeated check of the same token keeps the first order mapping and still answers
        // result 0.
        DELIVERED.putIfAbsent(token, orderId);
        return new JSONObject().put("result", "0").put("purchaseToken", token).toString();
    }

    private static void require(Map<String, String> query, String... keys) {
        for (String key : keys) {
            // An empty value counts as missing, so "a=" fails just as an absent key does.
            if (query.get(key) == null || query.get(key).isEmpty()) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
    }

    private static String ok(String data) throws Exception {
        return new JSONObject().put("ret", 0).put("data", data).toString();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                // Splitting at the first '=' lets a value contain '='. Pairs with no '=' or an
                // empty name are dropped. A repeated key keeps its last value, and URLDecoder
                // turns '+' into a space.
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
