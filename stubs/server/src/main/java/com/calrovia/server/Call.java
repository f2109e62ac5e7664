// Stand-in for the app's backend (which can't be had): one request as the handlers see it.
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    /** One part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Store store;
    private final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<>();
    private final byte[] body;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.body = exchange.getRequestBody().readAllBytes();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The accessToken of the Cookie header. */
    public String token() {
        String cookie = header("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String c : cookie.split(";")) {
            String t = c.trim();
            if (t.startsWith("accessToken=")) {
                return t.substring("accessToken=".length());
            }
        }
        return null;
    }

    /** The logged-in user; an unknown or expired token answers LoginExpired. */
    public Store.User user() throws ApiException {
        Store.User user = store.sessionUser(token());
        if (user == null) {
            throw new ApiException(ApiException.LOGIN_EXPIRED, "Login expired, please log in again");
        }
        return user;
    }

    public long userId() throws ApiException {
        return user().id;
    }

    void requireTenant() throws ApiException {
        if (!store.isTenantToken(token())) {
            throw new ApiException(ApiException.LOGIN_EXPIRED, "Invalid or expired tenant token");
        }
    }

    /** The zone of the app's timezone query parameter, else the server's. */
    public ZoneId zone() {
        try {
            String tz = query("timezone");
            return tz == null || tz.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(tz);
        } catch (DateTimeException e) {
            return ZoneId.systemDefault();
        }
    }

    /** "http://HOST:PORT" as the client reached the server. */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    public JsonElement json() throws ApiException {
        if (body.length == 0) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "Malformed JSON body");
        }
    }

    public JsonObject obj() throws ApiException {
        JsonElement e = json();
        if (!e.isJsonObject()) {
            throw new ApiException(ApiException.BAD_REQUEST, "A JSON object is expected");
        }
        return e.getAsJsonObject();
    }

    public JsonArray array() throws ApiException {
        JsonElement e = json();
        if (!e.isJsonArray()) {
            throw new ApiException(ApiException.BAD_REQUEST, "A JSON array is expected");
        }
        return e.getAsJsonArray();
    }

    /** A required non-blank string field. */
    public static String need(JsonObject o, String key) throws ApiException {
        String v = Json.str(o, key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, key + " is required");
        }
        return v.trim();
    }

    /** The named part of a multipart/form-data body. */
    public Part part(String name) throws ApiException {
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiException(ApiException.BAD_REQUEST, "multipart/form-data is expected");
        }
        String boundaryValue = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                byte[] bytes = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                return new Part(headerParam(head, "filename=\""), headerLine(head, "content-type:"), bytes);
            }
            pos = next;
        }
        throw new ApiException(ApiException.BAD_REQUEST, "Part '" + name + "' is missing");
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(key);
        return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
    }

    private static String headerLine(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith(key)) {
                return line.substring(key.length()).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
