/*
 * Describes one kind of patient file with its id, display name, icon URL and sub-type names, all
 * filled by Gson from the annotated keys; there are no setters, so the values are set by Gson.
 */
package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FileTypeData implements Serializable {
    @Expose
    @SerializedName("fileTypeId")
    private String fileTypeId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("subTypes")
    private List<String> subTypes;

    public String getFileTypeId() {
        return fileTypeId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getSubTypes() {
        return subTypes;
    }
}
