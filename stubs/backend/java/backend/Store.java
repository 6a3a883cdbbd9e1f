// Stands in for the clinic backend's database: in-memory tables of JSON objects, seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Map<String, String> ID_KEYS = Map.of("languages", "languageCode", "infermedicaConditions", "id", "snomed", "snomedId",
            "chartEntries", "chartEntryId");
    private static final Pattern DAY_TOKEN = Pattern.compile("@day([+-]?\\d+)");

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject singles = new JsonObject();
    private int seq = 1000;

    /** Reads the seed from the given file, else stubs/backend/resources/backend/seed.json, else the classpath. */
    static Store load(String path) {
        try {
            Path file = Path.of(path != null ? path : "stubs/backend/resources/backend/seed.json");
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    return new Store(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
            InputStream res = Store.class.getResourceAsStream("/backend/seed.json");
            if (res == null) throw new IllegalStateException("seed.json not found");
            try (Reader in = new InputStreamReader(res, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(in).getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonElement v = resolve(e.getValue());
            if (v.isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : v.getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    if (!o.has("created")) o.addProperty("created", System.currentTimeMillis());
                    rows.add(o);
                }
            } else {
                singles.add(e.getKey(), v);
            }
        }
    }

    /** Replaces "@day+N" with today+N (dd-MM-yyyy) and "@ms-N" with now-N days in epoch ms. */
    private static JsonElement resolve(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) o.add(e.getKey(), resolve(e.getValue()));
            return o;
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) a.add(resolve(e));
            return a;
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
            String s = v.getAsString();
            if (s.startsWith("@ms-")) return new JsonPrimitive(System.currentTimeMillis() - Long.parseLong(s.substring(4)) * 86_400_000L);
            Matcher m = DAY_TOKEN.matcher(s);
            if (m.find()) return new JsonPrimitive(m.replaceAll(r -> day(LocalDate.now().plusDays(Long.parseLong(r.group(1))))));
        }
        return v;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static String idKey(String table) {
        String k = ID_KEYS.get(table);
        if (k != null) return k;
        return (table.endsWith("s") ? table.substring(0, table.length() - 1) : table) + "Id";
    }

    JsonObject get(String table, String id) {
        if (id == null) return null;
        String key = idKey(table);
        return first(table, o -> id.equals(str(o, key)));
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) if (p.test(o)) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    String newId(String table) {
        String key = idKey(table);
        return key.substring(0, key.length() - 2) + "-" + (++seq);
    }

    int next() {
        return ++seq;
    }

    /** Adds the object with a new id (unless it has one) and a created time (unless set). */
    JsonObject insert(String table, JsonObject o) {
        String key = idKey(table);
        if (str(o, key) == null) o.addProperty(key, newId(table));
        if (!o.has("created") || o.get("created").isJsonNull() || o.get("created").getAsLong() == 0) {
            o.addProperty("created", System.currentTimeMillis());
        }
        table(table).add(o);
        return o;
    }

    /** Copies every non-null member of the patch onto the stored object with the same id. */
    JsonObject update(String table, JsonObject patch) {
        JsonObject o = get(table, str(patch, idKey(table)));
        if (o == null) return null;
        merge(o, patch);
        o.addProperty("updated", System.currentTimeMillis());
        return o;
    }

    boolean delete(String table, String id) {
        JsonObject o = get(table, id);
        return o != null && table(table).remove(o);
    }

    static void merge(JsonObject into, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            if (!e.getValue().isJsonNull()) into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> c) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(c);
        return out;
    }

    // ---- field helpers ----

    /** The member as a string; null when absent, null or an empty string. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement v = o.get(key);
        if (!v.isJsonPrimitive()) return v.toString();
        String s = v.getAsString();
        return s.isEmpty() ? null : s;
    }

    static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    // ---- dates ----

    static String day(LocalDate d) {
        return d.format(DAY);
    }

    static String today() {
        return day(LocalDate.now());
    }

    /** A dd-MM-yyyy date (a time after it is ignored); null when it cannot be read. */
    static LocalDate parseDay(String s) {
        if (s == null || s.length() < 10) return null;
        try {
            return LocalDate.parse(s.substring(0, 10), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A "dd-MM-yyyy hh:mm a" date-time; null when it cannot be read. */
    static LocalDateTime parseDayTime(String s) {
        if (s == null) return null;
        try {
            return LocalDateTime.parse(s.trim().toUpperCase(), DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", java.util.Locale.ENGLISH));
        } catch (RuntimeException e) {
            LocalDate d = parseDay(s);
            return d == null ? null : d.atStartOfDay();
        }
    }

    /** Time band of an hour: 1 morning (before 12), 2 afternoon (before 16), 3 evening. */
    static int band(int hour) {
        return hour < 12 ? 1 : hour < 16 ? 2 : 3;
    }
}
