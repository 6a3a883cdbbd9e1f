/*
 * Wraps a list of patient queue entries, read from the JSON key "data", in the shared API response
 * type.
 */
package com.raltatro.receptionists.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.queue.PatientQueueData;

public class PatientQueueResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<PatientQueueData> data = new ArrayList<>();

    public List<PatientQueueData> getData() {
        return data;
    }

    public void setData(List<PatientQueueData> data) {
        this.data = data;
    }
}
