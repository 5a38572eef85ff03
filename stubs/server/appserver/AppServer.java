/*
 * Stand-in for the app's own backend (the config's api host, http://localhost:18090/): a JDK
 * HttpServer on the loopback address. A request's query and form fields (url-encoded or multipart,
 * whose files are saved to temporary files) go to the route "METHOD path"; errors are
 * {"error": "..."} with a 4xx status.
 */
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static final String CONFIG = "002_factory/src/main/assets/config.json";

    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private String webviewUrl = "https://news.example/";
    private final int port;
    private HttpServer server;

    public AppServer() throws IOException {
        port = URI.create(apiHost()).getPort();
    }

    /** The page a web module without its own link opens (GET webview/url). */
    public AppServer setWebviewUrl(String url) {
        webviewUrl = url;
        return this;
    }

    /** The config's api/host. */
    @SuppressWarnings("unchecked")
    public static String apiHost() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(CONFIG))) {
            Map<String, Object> config = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Map.class);
            return (String) ((Map<String, Object>) config.get("api")).get("host");
        }
    }

    /** Holds an order for GET alipay/order: Alipay's signed order text (pay_info) and the result pages. */
    public synchronized AppServer addOrder(String orderId, String totalFee, String successUrl, String errorUrl, String cancelUrl) {
        String info = "out_trade_no=\"" + orderId + "\"&total_fee=\"" + totalFee + "\"";
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("order_id", orderId);
        // sign: a hash of the order text (the real server signs it with its key)
        order.put("pay_info", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"");
        order.put("successUrl", successUrl);
        order.put("errorUrl", errorUrl);
        order.put("cancelUrl", cancelUrl);
        orders.put(orderId, order);
        return this;
    }

    /** The form stored under feedback_id (1, 2, ...): its fields, and its files' saved paths. */
    public synchronized Map<String, String> getFeedback(int id) {
        return feedbacks.get(id - 1);
    }

    /** Answers a route: {status, content type, body}. */
    private synchronized Object[] answer(String route, Map<String, String> params) {
        if (route.equals("POST login")) {
            // A name signs in with its first non-empty password, kept for it; another is refused. The id stays the same for a name.
            String username = params.get("username");
            String password = params.get("password");
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                return error(400, "用户名和密码不能为空");
            }
            if (!password.equals(passwords.computeIfAbsent(username, name -> password))) {
                return error(401, "密码错误");
            }
            if (!userIds.containsKey(username)) {
                userIds.put(username, String.valueOf(userIds.size() + 1));
            }
            Map<String, String> user = new LinkedHashMap<String, String>();
            user.put("id", userIds.get(username));
            user.put("username", username);
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            user.put("avatar", "");
            user.put("mobile", "");
            return json(200, user);
        } else if (route.equals("GET alipay/order")) {
            Map<String, String> order = orders.get(params.get("order_id"));
            return order == null ? error(404, "订单不存在") : json(200, order);
        } else if (route.equals("GET webview/url")) {
            return json(200, Collections.singletonMap("url", webviewUrl));
        } else if (route.equals("GET aboutus")) {
            return new Object[] {200, "text/html",
                    "&lt;h3&gt;即时新闻&lt;/h3&gt;&lt;p&gt;即时新闻为您送上身边的新闻、服务与商城。&lt;/p&gt;"};
        } else if (route.equals("POST feedback")) {
            // A page's form: keeps its fields and files, answers a script carrying the new feedback_id.
            feedbacks.add(params);
            return new Object[] {200, "text/html",
                    "<script>var feedback_id=" + feedbacks.size() + ";alert('提交成功');</script>"};
        }
        return error(404, "not found");
    }

    private static Object[] json(int status, Object body) {
        return new Object[] {status, "application/json", new Gson().toJson(body)};
    }

    private static Object[] error(int status, String message) {
        return json(status, Collections.singletonMap("error", message));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = new HashMap<String, String>();
        parse(uri.getRawQuery(), params);
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            form.write(buffer, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data; boundary=")) {
            parseMultipart(form.toByteArray(), type.substring(type.indexOf('=') + 1), params);
        } else {
            parse(form.toString("UTF-8"), params);
        }
        Object[] answer = answer(exchange.getRequestMethod() + " " + uri.getPath().substring(1), params);
        byte[] body = ((String) answer[2]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", answer[1] + "; charset=utf-8");
        exchange.sendResponseHeaders((Integer) answer[0], body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Text parts go into params; a file part is saved to a temporary file and params get its path. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
        for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
            if (part.substring(0, head).contains("filename=")) {
                Path file = Files.createTempFile("upload", null);
                Files.write(file, value);
                params.put(name.group(1), file.toString());
            } else {
                params.put(name.group(1), new String(value, "UTF-8"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer();
        // each argument: an order id to hold (0.01, result pages under the host's pay/)
        for (String id : args) {
            server.addOrder(id, "0.01", apiHost() + "pay/success", apiHost() + "pay/error", apiHost() + "pay/cancel");
        }
        server.start();
        System.out.println("App server stand-in on " + apiHost());
    }
}
