/*
 * Gson response envelope for the list of file types, read from the JSON key data next to the base
 * response fields.
 */
package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class FileTypeResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<FileTypeData> data;

    public List<FileTypeData> getData() {
        return data;
    }

    public void setData(List<FileTypeData> data) {
        this.data = data;
    }
}
