// Stand-in for the SDK's backend (global config, remote config, rules, notifications, data log),
// written from the SDK's callers because the real backend can't be had. Plain JDK, loopback only.
//
// Run:   java stubs/BackendServer.java --port 8080 --project ID [--project ID2 ...] --remote-config FILE --rules FILE
// Paths: GET  /globalconfig/{projectId}   -> {"pointUrl":".../rules","notificationUrl":".../","configUrl":".../"}
//        GET  /remoteconfig/{projectId}   -> the remote config file's content (read per request)
//        POST /rules                      -> recorded; answers the rules file's content (read per request)
//        POST /notifications, POST /log   -> recorded; answers {}
//        GET  /received/notifications | /received/logs | /received/rules -> JSON array of recorded bodies
// Unknown paths or project IDs -> 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private final HttpServer server;
    private final Set<String> projectIds = new HashSet<>();
    private final Path remoteConfig;
    private final Path rules;
    private final List<String> notifications = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<String> rulesRequests = new CopyOnWriteArrayList<>();

    private BackendServer(int port, Set<String> projectIds, Path remoteConfig, Path rules) throws IOException {
        for (String id : projectIds) {
            this.projectIds.add(id.toLowerCase());
        }
        this.remoteConfig = remoteConfig;
        this.rules = rules;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = ephemeral) and returns it. */
    public static BackendServer start(int port, Set<String> projectIds, Path remoteConfig, Path rules) throws IOException {
        BackendServer backend = new BackendServer(port, projectIds, remoteConfig, rules);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of this server, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies POSTed to /notifications, in arrival order. */
    public List<String> notifications() {
        return List.copyOf(notifications);
    }

    /** Bodies POSTed to /log, in arrival order. */
    public List<String> logs() {
        return List.copyOf(logs);
    }

    /** Bodies POSTed to /rules, in arrival order. */
    public List<String> rulesRequests() {
        return List.copyOf(rulesRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("GET") && path.startsWith("/globalconfig/") && knownProject(path)) {
                String base = url();
                send(exchange, 200, "{\"pointUrl\":\"" + base + "rules\",\"notificationUrl\":\"" + base
                        + "\",\"configUrl\":\"" + base + "\"}");
            } else if (method.equals("GET") && path.startsWith("/remoteconfig/") && knownProject(path)) {
                send(exchange, 200, Files.readString(remoteConfig));
            } else if (method.equals("POST") && path.equals("/rules")) {
                rulesRequests.add(record(body));
                send(exchange, 200, Files.readString(rules));
            } else if (method.equals("POST") && path.equals("/notifications")) {
                notifications.add(record(body));
                send(exchange, 200, "{}");
            } else if (method.equals("POST") && path.equals("/log")) {
                logs.add(record(body));
                send(exchange, 200, "{}");
            } else if (method.equals("GET") && path.equals("/received/notifications")) {
                send(exchange, 200, "[" + String.join(",", notifications) + "]");
            } else if (method.equals("GET") && path.equals("/received/logs")) {
                send(exchange, 200, "[" + String.join(",", logs) + "]");
            } else if (method.equals("GET") && path.equals("/received/rules")) {
                send(exchange, 200, "[" + String.join(",", rulesRequests) + "]");
            } else {
                send(exchange, 404, "{}");
            }
        }
    }

    private boolean knownProject(String path) {
        String id = path.substring(path.indexOf('/', 1) + 1);
        return projectIds.contains(id.toLowerCase());
    }

    /** The body as recorded: JSON as sent, or null when empty, so the lists join into a JSON array. */
    private static String record(String body) {
        return body.isBlank() ? "null" : body.trim();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Set<String> projectIds = new HashSet<>();
        Path remoteConfig = null;
        Path rules = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--project" -> projectIds.add(args[i + 1]);
                case "--remote-config" -> remoteConfig = Path.of(args[i + 1]);
                case "--rules" -> rules = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        if (projectIds.isEmpty() || remoteConfig == null || rules == null) {
            System.err.println("usage: java stubs/BackendServer.java [--port N] --project ID [--project ID ...]"
                    + " --remote-config FILE --rules FILE");
            System.exit(2);
        }
        BackendServer backend = start(port, projectIds, remoteConfig, rules);
        System.out.println("BackendServer listening on " + backend.url() + " (port " + backend.port() + ")");
    }
}
