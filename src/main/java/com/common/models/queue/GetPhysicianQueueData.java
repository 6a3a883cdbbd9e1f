/*
 * Maps the JSON array under "data" to a list of PatientQueueData entries, next to the inherited
 * BaseApiResponse fields.
 */
package com.common.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.queue.PatientQueueData;

public class GetPhysicianQueueData extends BaseApiResponse {
    /**
     * The Java name differs from the wire key, so Gson reads and writes this list under "data";
     * renaming the field does not change parsing.
     */
    @Expose
    @SerializedName("data")
    private List<PatientQueueData> patientQueueDataList;

    public List<PatientQueueData> getPatientQueueDataList() {
        return patientQueueDataList;
    }

    public void setPatientQueueDataList(List<PatientQueueData> patientQueueDataList) {
        this.patientQueueDataList = patientQueueDataList;
    }
}
