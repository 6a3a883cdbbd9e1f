/*
 * Represents a titled group of patient files for one patient and clinic, deserialized by Gson and
 * shown as a list row through BaseAdapterModel. fileTypeData is attached on the client, and the
 * setters for patientId and clinicId let a group be tagged in code.
 */
package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseAdapterModel;

public class PatientFilesData extends BaseAdapterModel {
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The JSON key is "fileUrl", though the field holds a list of FileData entries, not a single
     * URL.
     */
    @Expose
    @SerializedName("fileUrl")
    private List<FileData> files;

    private FileTypeData fileTypeData;
    @Expose
    @SerializedName("patientFileId")
    private String patientFileId;
    @Expose
    @SerializedName("patientId")
    private String patientId;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    /**
     * Epoch ms of the last change; 0 when unknown.
     */
    @Expose
    @SerializedName("updated")
    private long updated;

    @Override
    public int getViewType() {
        // Returns the inherited viewType field rather than a fixed number, so the row kind is
        // whatever was stored there.
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FileData> getFiles() {
        return files;
    }

    public void setFiles(List<FileData> files) {
        this.files = files;
    }

    public FileTypeData getFileTypeData() {
        return fileTypeData;
    }

    public void setFileTypeData(FileTypeData fileTypeData) {
        this.fileTypeData = fileTypeData;
    }

    public String getPatientFileId() {
        return patientFileId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public long getUpdated() {
        return updated;
    }
}
