/*
 * Carries the language list under the JSON key "data", along with BaseApiResponse's fields; it is
 * null when the key is absent.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class LanguageResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private List<LanguageData> data;

    public List<LanguageData> getData() {
        return data;
    }
}
