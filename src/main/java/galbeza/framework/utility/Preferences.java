/*
 * Wraps one SharedPreferences file in static getters and setters keyed by string.
 * initSharedPreferences must run before any other call, because every method reads the static
 * field it sets. Writes go through apply, so they show at once in memory and reach disk in the
 * background. Stored JSON can be read back as an object through JsonUtil.
 */
package galbeza.framework.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences; AppController opens them at start.
 */
public class Preferences {

    /**
     * Null until initSharedPreferences runs; a later call replaces it with the named file.
     */
    private static SharedPreferences preferences;

    public static void initSharedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getData(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int getData(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static boolean getData(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void saveData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void saveData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void removeData(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void deleteAllData() {
        preferences.edit().clear().apply();
    }

    /**
     * Key of the stored unread-notification count.
     */
    public static String getNotificationKey() {
        return "notification_count";
    }

    public static boolean isUserLoggerIn() {
        return getData("isUserLoggedIn", false);
    }

    /**
     * The JSON stored under the key parsed into the type, or null when nothing is stored.
     */
    public static <T> T parseSavedData(String key, Class<T> type) {
        // A missing key and a stored empty string both read as "" here, so both come back as null.
        String json = getData(key, "");
        return json.isEmpty() ? null : JsonUtil.parseJson(json, type);
    }
}
