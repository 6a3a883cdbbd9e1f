package galbeza.framework.asyncmanager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Map;

import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs an HttpParamObject with OkHttp. GET and DELETE carry the parameters in the query string;
 * other methods send the JSON body, or else the parameters as JSON or form body by the content
 * type (parameters beside a JSON body go in the query string). The reply is parsed into the
 * class type.
 */
public class OKHttpService implements Service {

    @Override
    public Object getData(Object... args) throws JSONException, SQLException, RestException, IOException {
        if (args == null || args.length <= 0) {
            throw new IllegalArgumentException();
        }
        HttpParamObject param = (HttpParamObject) args[0];
        String method = param.getMethod();
        boolean bodyless = HttpParamObject.GET.equals(method) || HttpParamObject.DELETE.equals(method);
        HttpUrl.Builder url = HttpUrl.get(param.getUrl()).newBuilder();
        RequestBody body = null;
        if (bodyless || param.getJson() != null) {
            for (Map.Entry<String, String> entry : param.getParameters().entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (!bodyless) {
            MediaType json = MediaType.parse(HttpParamObject.JSON_CONTENT_TYPE);
            if (param.getJson() != null) {
                body = RequestBody.create(param.getJson(), param.isJsonContentType() ? json : null);
            } else if (param.isJsonContentType()) {
                body = RequestBody.create(new JSONObject(param.getParameters()).toString(), json);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : param.getParameters().entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                body = form.build();
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build()).method(method, body);
        for (Map.Entry<String, String> entry : param.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Response response = new OkHttpClient().newCall(builder.build()).execute();
        String result = response.body().string();
        if (!response.isSuccessful()) {
            throw new RestException(response.code(), getResponseReason(result));
        }
        return parseJson(result, param);
    }

    /**
     * The "message" of a JSON error reply, or the reply itself.
     */
    protected String getResponseReason(String response) {
        try {
            return new JSONObject(response).optString("message", response);
        } catch (JSONException e) {
            return response;
        }
    }

    /**
     * Parses the reply into the request's class type, through the class's own static
     * parseJson(String) where it has one (those keep their caches). A request with a storage key
     * keeps the raw reply under that key for BaseActivity's replay.
     */
    public static Object parseJson(String json, HttpParamObject param) {
        Class<?> type = param.getClassType();
        if (type == null || TextUtils.isEmpty(json)) {
            return json;
        }
        if (param.getStorageKey() != null) {
            Preferences.saveData(param.getStorageKey(), json);
        }
        try {
            Method own = type.getDeclaredMethod("parseJson", String.class);
            if (java.lang.reflect.Modifier.isStatic(own.getModifiers())) {
                return own.invoke(null, json);
            }
        } catch (NoSuchMethodException e) {
            // plain Gson below
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return JsonUtil.parseJson(json, type);
    }
}
