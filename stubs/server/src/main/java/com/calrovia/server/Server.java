// Stand-in for the app's backend (which can't be had): an HTTP server on 127.0.0.1 that answers the app's API.
package com.calrovia.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every answer is the envelope {code, status, msg, data} with HTTP 200 (success code 200; the app
 * reads code, so LoginExpired 401 and other errors travel inside it), except unknown paths and files
 * (HTTP 404 with a 404 envelope) and files under /files/ (raw bytes).
 */
public final class Server {
    /** The areas served; later areas add their Routes here. */
    static final List<Routes> ROUTES = List.of(
            new AccountRoutes(), new UserRoutes(), new TodayRoutes(), new WeatherRoutes(), new UploadRoutes(), new DeviceRoutes(),
            new DialRoutes(), new FirmwareRoutes(), new HealthRoutes());

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Router router = new Router();

    private Server(int port) throws IOException {
        for (Routes routes : ROUTES) {
            routes.register(router, store);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static Server start(int port) throws IOException {
        Server server = new Server(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject envelope = null;
        Router.Raw raw = null;
        try {
            Call call = new Call(exchange, store);
            Router.Route route = router.find(call.method, call.path);
            try {
                if (route == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "No such path: " + call.method + " " + call.path);
                }
                if (route.auth == Router.Auth.TENANT) {
                    call.requireTenant();
                } else if (route.auth == Router.Auth.USER) {
                    call.user();
                }
                Object data = route.handler.handle(call);
                if (data instanceof Router.Raw) {
                    raw = (Router.Raw) data;
                } else {
                    envelope = Json.obj("code", 200, "status", true, "data", data);
                }
            } catch (ApiException e) {
                status = e.code == ApiException.NOT_FOUND ? 404 : 200;
                envelope = Json.obj("code", e.code, "status", false, "msg", e.getMessage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope = Json.obj("code", ApiException.SERVER_ERROR, "status", false, "msg", "Server error: " + e);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> "
                + (raw != null ? "file" : envelope.get("code")));
        byte[] bytes = raw != null ? raw.bytes : Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(Integer.getInteger("calrovia.server.port", 8080));
        System.out.println("server listening on http://127.0.0.1:" + server.port());
    }
}
