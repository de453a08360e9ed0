// Stand-in for the app's cloud platform: a small HTTP server on loopback answering the /app/...
// endpoints in the {code,msg,success,data} envelope, with its state in memory. Each endpoint group
// is a Group class of this package (PlatformHandler, ...) listed in GROUPS.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class CloudServer {
    /** The endpoint groups started with every server: one class name of this package a line. */
    private static final List<String> GROUPS = Arrays.asList(
            "PlatformHandler",
            "UserHandler",
            "ThirdPartyHandler",
            "OthersHandler",
            "FirmwareHandler",
            "DeviceHandler",
            "MediaHandler",
            "MessageHandler",
            "ActivationHandler",
            "HomeHandler"
    );

    /** An endpoint group: registers its paths on a new server. */
    public interface Group {
        void register(CloudServer cloud);
    }

    /** One endpoint: answers with the whole response body (see ok and fail). */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** Files under a path prefix: the bytes of the file a request names, or null when there is none. */
    public interface FileEndpoint {
        byte[] handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, FileEndpoint> files = new ConcurrentHashMap<>();
    private final Map<String, Object> shared = new ConcurrentHashMap<>();

    private CloudServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with every group registered. */
    public static CloudServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CloudServer cloud = new CloudServer(http);
        for (String group : GROUPS) {
            try {
                ((Group) Class.forName(CloudServer.class.getPackage().getName() + "." + group)
                        .getDeclaredConstructor().newInstance()).register(cloud);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cloud group " + group, e);
            }
        }
        http.createContext("/", cloud::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address the app reaches this server at, e.g. http://127.0.0.1:8090. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Adds (or replaces) the endpoint of a path such as "/app/getPlatformAddress". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves the files under a path prefix such as "/files/". */
    public void onFiles(String prefix, FileEndpoint endpoint) {
        files.put(prefix, endpoint);
    }

    /** State shared by the groups of this server, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> initial) {
        return (T) shared.computeIfAbsent(key, k -> initial.get());
    }

    public static String ok(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", "0");
        json.put("msg", "success");
        json.put("success", true);
        json.put("data", data);
        return json.toJSONString();
    }

    public static String fail(String code, String msg) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        json.put("success", false);
        return json.toJSONString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json;charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            FileEndpoint fileEndpoint = null;
            for (Map.Entry<String, FileEndpoint> entry : files.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    fileEndpoint = entry.getValue();
                }
            }
            byte[] file = endpoint == null && fileEndpoint != null ? fileEndpoint.handle(new Request(this, exchange)) : null;
            if (file != null) {
                body = file;
                type = "application/octet-stream";
            } else if (endpoint == null) {
                status = 404;
                body = fail("result.notFound", exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            } else {
                body = endpoint.handle(new Request(this, exchange)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = fail("result.error", String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A received request: its path, raw body and parameters (JSON body, form body or query). */
    public static final class Request {
        public final CloudServer cloud;
        public final String path;
        public final String body;
        public final byte[] bytes;
        private final JSONObject params = new JSONObject(true);

        Request(CloudServer cloud, HttpExchange exchange) throws IOException {
            this.cloud = cloud;
            this.path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
                body = out.toString("UTF-8");
            }
            putForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.trim().startsWith("{")) {
                params.putAll(JSON.parseObject(body));
            } else if (type == null || !type.startsWith("multipart/")) {
                putForm(body);
            }
        }

        /** All parameters as one JSON object. */
        public JSONObject json() {
            return params;
        }

        public String param(String name) {
            return params.getString(name);
        }

        private void putForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
