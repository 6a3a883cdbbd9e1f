// Stands in for the clinic backend's reply envelope {"error","code","message","data"[,"totalCount"]}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

final class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject body = new JsonObject();

    private Reply(boolean error, String code, String message, Object data) {
        body.addProperty("error", error);
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
    }

    static Reply ok(Object data) {
        return new Reply(false, "200", "Success", data);
    }

    static Reply ok(Object data, String message) {
        return new Reply(false, "200", message, data);
    }

    /** One page (offset, limit) of the rows, with the number of all rows as totalCount. */
    static Reply page(List<JsonObject> rows, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), rows.size());
        int to = limit <= 0 ? rows.size() : Math.min(rows.size(), from + limit);
        Reply r = ok(Store.array(rows.subList(from, to)));
        r.body.addProperty("totalCount", rows.size());
        return r;
    }

    static Reply fail(String code, String message) {
        return new Reply(true, code, message, null);
    }

    String json() {
        return GSON.toJson(body);
    }

    /** Thrown by a route to refuse the request; becomes an error reply (HTTP 200). */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Refusal refuse(String code, String message) {
        return new Refusal(code, message);
    }

    /** The value, or a "404" refusal naming what was not found. */
    static <T> T found(T value, String what) {
        if (value == null) throw new Refusal("404", what + " not found");
        return value;
    }

    static String need(String value, String what) {
        if (value == null || value.trim().isEmpty()) throw new Refusal("400", what + " is required");
        return value;
    }
}
