/*
 * Uploads one file as a multipart form POST and turns the server's JSON reply into a result
 * object. args[0] supplies the URL, the headers, the form key, the file name and the file. The
 * call runs synchronously on the calling thread. A non-success status becomes a RestException, and
 * the reply body is handed to parseJson.
 */
package galbeza.framework.asyncmanager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import galbeza.framework.exceptionhandler.RestException;

public class OkHttpFileUploadService extends OKHttpService {

    @Override
    public Object getData(Object... args) throws JSONException, SQLException,
            NullPointerException, RestException, ClassCastException, IOException {
        // Calling with no arguments fails fast instead of hitting an index error on args[0].
        if (args == null || args.length <= 0) {
            throw new IllegalArgumentException();
        }
        FileParamObject fileParamObject = (FileParamObject) args[0];
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileParamObject.getFileKeyName(), fileParamObject.getFileName(),
                        RequestBody.create(MediaType.parse("*/*"), fileParamObject.getFile()))
                .build();

        Request.Builder builder = new Request.Builder().url(fileParamObject.getUrl()).post(requestBody);
        for (Map.Entry<String, String> entry : fileParamObject.getHeaders().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.addHeader(key, value);
        }

        Request request = builder.build();
        Response response = client.newCall(request).execute();

        // The body can be read only once, so each branch reads it exactly one time: as the error
        // reason or as the JSON to parse.
        if (!response.isSuccessful()) {
            throw new RestException(response.code(), getResponseReason(response.body().string()));
        }
        String result = response.body().string();

        return parseJson(result, fileParamObject);
    }
}
