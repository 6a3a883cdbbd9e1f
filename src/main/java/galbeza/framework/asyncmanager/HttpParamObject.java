/*
 * Mutable description of one request: callers fill it in through setters and the request service
 * reads it back through getters. The constructor reads the stored auth token once, so a token
 * saved later is missing from objects already built. getUrl rewrites the address each time it is
 * read, so the field always keeps the URL as set. The storage key and the two refresh flags let
 * the task runners replay a stored reply and then decide whether the network reply is still
 * delivered.
 */
package galbeza.framework.asyncmanager;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import galbeza.framework.utility.Preferences;

/**
 * Describes one REST request: URL, method, content type, parameters, headers, JSON body, the class
 * the reply is parsed into, and the cache flags BaseActivity and TaskFragment read. A new object
 * is a GET carrying the stored auth token as its header.
 */
public class HttpParamObject {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String PATCH = "PATCH";
    public static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * When this system property is set (e.g. http://127.0.0.1:8089), requests for the app's hosts
     * go there instead, path kept.
     */
    public static final String API_URL_PROPERTY = "clinic.api.url";
    /**
     * getUrl matches each prefix with a trailing slash, so a host is swapped only when a path
     * follows it.
     */
    static final List<String> APP_HOSTS = Arrays.asList("https://api.clinic.example", "https://api.example",
            "https://api.healthapp.example", "https://backend.example", "https://translation.googleapis.com");

    private String url;
    private String method = GET;
    private String contentType = FORM_CONTENT_TYPE;
    /**
     * Insertion order is kept, so query and form fields go out in the order addParameter was
     * called. Adding a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();
    /**
     * One value per header name; removeHeaders also drops the Authorization header the constructor
     * added.
     */
    private final Map<String, String> headers = new HashMap<>();
    private String json;
    private Class<?> classType;
    private String storageKey;
    private boolean refreshEveryTime;
    private boolean refreshed;

    public HttpParamObject() {
        // An empty token adds no Authorization header, and that includes the empty default
        // returned when nothing is stored.
        String token = Preferences.getData("_authToken", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        }
    }

    /**
     * The URL as set, or redirected to the clinic.api.url setting when that is set.
     */
    public String getUrl() {
        String base = System.getProperty(API_URL_PROPERTY);
        if (url != null && !TextUtils.isEmpty(base)) {
            for (String host : APP_HOSTS) {
                if (url.startsWith(host + "/")) {
                    return base + url.substring(host.length());
                }
            }
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setPostMethod() {
        method = POST;
    }

    public void setPutMethod() {
        method = PUT;
    }

    public void setDeleteMethod() {
        method = DELETE;
    }

    public void setPatchMethod() {
        method = PATCH;
    }

    public String getContentType() {
        return contentType;
    }

    public void setJSONContentType() {
        contentType = JSON_CONTENT_TYPE;
    }

    public boolean isJsonContentType() {
        return JSON_CONTENT_TYPE.equals(contentType);
    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void removeHeaders() {
        headers.clear();
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public boolean isRefreshEveryTime() {
        return refreshEveryTime;
    }

    public void setRefreshEveryTime(boolean refreshEveryTime) {
        this.refreshEveryTime = refreshEveryTime;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }
}
