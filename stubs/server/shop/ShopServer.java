package shop;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop host https://wap.store.example, the web shop the SDK binds a member to:
 * POST /v2/buyer/union/index.json takes the member's profile (form fields user_id, user_name, telphone,
 * avatar, gender, customer_type) and opens a shop session for it, given as a KDTSESSIONID cookie.
 * HTTPS on 127.0.0.1:443 with the key in -Dshop.keystore (password changeit, made by the build);
 * clients reach it by the name through -Djdk.net.hosts.file and trust it through -Djavax.net.ssl.trustStore.
 */
public final class ShopServer {
    private final HttpsServer server;

    public ShopServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("shop.keystore", "target/shop.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/buyer/union/index.json", this::register);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // A profile with user_id gets a fresh session; without one: an error body and no cookie
    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String userId = form.get("user_id");
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod()) && userId != null && !userId.isEmpty()) {
            String session = UUID.randomUUID().toString().replace("-", "");
            exchange.getResponseHeaders().add("Set-Cookie", "KDTSESSIONID=" + session + "; Path=/");
            JsonObject response = new JsonObject();
            response.addProperty("user_id", userId);
            response.addProperty("user_name", form.get("user_name"));
            body.add("response", response);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", 40001);
            error.addProperty("msg", "user_id is required");
            body.add("error_response", error);
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        new ShopServer().start();
        System.out.println("shop host stand-in on https://127.0.0.1:443/v2/buyer/union/index.json");
    }
}
