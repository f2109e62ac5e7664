// Stand-in for the app's backend (which can't be had): small JSON helpers over Gson.
package com.calrovia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from key/value pairs; null values are left out, as the app's Moshi does. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    public static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(item instanceof JsonElement ? (JsonElement) item : GSON.toJsonTree(item));
        }
        return a;
    }

    private static JsonElement field(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e == null ? null : e.getAsString();
    }

    public static Long lng(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e == null ? null : e.getAsLong();
    }

    public static Integer integer(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e == null ? null : e.getAsInt();
    }

    public static Double dbl(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e == null ? null : e.getAsDouble();
    }

    public static JsonArray arr(JsonObject o, String key) {
        JsonElement e = field(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static long lng(JsonObject o, String key, long fallback) {
        Long v = lng(o, key);
        return v == null ? fallback : v;
    }

    public static double dbl(JsonObject o, String key, double fallback) {
        Double v = dbl(o, key);
        return v == null ? fallback : v;
    }
}
