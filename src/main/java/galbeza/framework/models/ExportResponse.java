/*
 * A response whose whole payload is one string under the JSON key "data", null when the key is
 * absent.
 */
package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExportResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
