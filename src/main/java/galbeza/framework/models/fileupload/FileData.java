package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseAdapterModel;

/**
 * One file of a patient record: a remote URL, or a local path until uploaded.
 */
public class FileData extends BaseAdapterModel {
    @Expose
    @SerializedName("fileUrl")
    private String fileUrl;

    /**
     * Rows of the file strip.
     */
    @Override
    public int getViewType() {
        return 5;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
