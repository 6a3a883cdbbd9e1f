/*
 * Response envelope for patient file groups. A helper assigns one view type to every
 * PatientFilesData in the list.
 */
package galbeza.framework.models.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.CollectionUtils;

public class PatientFilesResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<PatientFilesData> data;

    /**
     * An absent or empty list is left untouched. Otherwise each group's previous view type is
     * overwritten with the given value.
     */
    public void setViewType(int viewType) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (PatientFilesData filesData : data) {
                filesData.setViewType(viewType);
            }
        }
    }

    public List<PatientFilesData> getData() {
        return data;
    }

    public void setData(List<PatientFilesData> data) {
        this.data = data;
    }
}
