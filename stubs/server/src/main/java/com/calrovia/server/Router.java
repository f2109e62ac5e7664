// Stand-in for the app's backend (which can't be had): maps method + path to a handler.
package com.calrovia.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Router {
    /** Who may call: anyone, a holder of a tenant token (the app's IS_LOGIN calls), or a logged-in user. */
    public enum Auth { NONE, TENANT, USER }

    public interface Handler {
        /** The returned value becomes the envelope's data; a {@link Raw} is sent as it is. */
        Object handle(Call call) throws ApiException;
    }

    /** A reply sent as bytes, outside the envelope. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    /** A path ending in "/*" matches every path below it. */
    public void add(String method, String path, Auth auth, Handler handler) {
        if (path.endsWith("/*")) {
            prefixes.put(method + " " + path.substring(0, path.length() - 1), new Route(auth, handler));
        } else {
            exact.put(method + " " + path, new Route(auth, handler));
        }
    }

    public void get(String path, Auth auth, Handler handler) {
        add("GET", path, auth, handler);
    }

    public void post(String path, Auth auth, Handler handler) {
        add("POST", path, auth, handler);
    }

    Route find(String method, String path) {
        Route route = exact.get(method + " " + path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if ((method + " " + path).startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
