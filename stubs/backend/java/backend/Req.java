// Stands in for the clinic backend's request parsing: query, form and JSON body (whatever the content type) merged.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class Req {

    final String method;
    /** The path without its first segment when that is app, api or service, e.g. "clinic/getPhysicians". */
    final String route;
    final String contentType;
    final byte[] raw;
    /** The JSON body as sent (object, array) or null. */
    final JsonElement body;
    /** JSON body members, then query and form parameters not already present. */
    final JsonObject in = new JsonObject();
    final String token;
    JsonObject user;

    Req(String method, String path, String query, String contentType, byte[] raw, String token) {
        this.method = method;
        this.contentType = contentType == null ? "" : contentType;
        this.raw = raw;
        this.token = token;
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        if (slash > 0 && (p.startsWith("app/") || p.startsWith("api/") || p.startsWith("service/"))) p = p.substring(slash + 1);
        this.route = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        JsonElement json = null;
        String text = this.contentType.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = null;
            }
        }
        body = json;
        if (json != null && json.isJsonObject()) Store.merge(in, json.getAsJsonObject());
        addParams(query);
        if (json == null && text.contains("=")) addParams(text);
    }

    private void addParams(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty() && !in.has(k)) in.addProperty(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return s;
        }
    }

    String s(String key) {
        return Store.str(in, key);
    }

    int i(String key, int def) {
        return Store.num(in, key, def);
    }

    boolean b(String key) {
        return Store.bool(in, key);
    }

    JsonObject o(String key) {
        return Store.obj(in, key);
    }

    int offset() {
        return i("offset", 0);
    }

    int limit() {
        return i("limit", 0);
    }

    /** The clinic the request names, else the clinic the logged-in receptionist works at. */
    String clinicId() {
        String c = s("clinicId");
        if (c == null && user != null) c = Store.str(user, "currentClinicId");
        if (c == null && user != null && Store.arr(user, "clinicList").size() > 0) c = Store.str(Store.arr(user, "clinicList").get(0).getAsJsonObject(), "clinicId");
        return c;
    }

    /** A fresh copy of the merged body/parameters, for storing. */
    JsonObject copy() {
        return in.deepCopy();
    }
}
