// Stand-in: a small working replacement for the app's backend (HxService) and its analytics service, for local runs and tests.
package com.jalvanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Tiny helpers to build and read Gson trees without ceremony. */
final class Json {
    private Json() {}

    /** Builds an object from key/value pairs: o("id", 1, "name", "x"). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(v(x));
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof String) return new JsonPrimitive((String) x);
        if (x instanceof Number) return new JsonPrimitive((Number) x);
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Collection) return a((Collection<?>) x);
        throw new IllegalArgumentException("not JSON: " + x.getClass());
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) { return s(o, k, ""); }

    static long l(JsonObject o, String k) { return l(o, k, 0); }

    static int i(JsonObject o, String k) { return i(o, k, 0); }

    static String s(JsonObject o, String k, String def) {
        return has(o, k) ? o.get(k).getAsString() : def;
    }

    static long l(JsonObject o, String k, long def) {
        return has(o, k) ? o.get(k).getAsLong() : def;
    }

    static int i(JsonObject o, String k, int def) {
        return has(o, k) ? o.get(k).getAsInt() : def;
    }

    static JsonArray arr(JsonObject o, String k) {
        return has(o, k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strs(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static List<Long> longs(JsonArray a) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsLong());
        return out;
    }
}
