package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class PatientFileData extends BaseApiResponse {
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Despite its name, this field holds a list of FileData entries, not a single URL.
     */
    @Expose
    @SerializedName("fileUrl")
    private List<FileData> fileUrl;

    private FileTypeData fileTypeData;
}
