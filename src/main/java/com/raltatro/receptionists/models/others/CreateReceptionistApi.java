/*
 * Wraps a ReceptionistData payload in the shared API response type, and maps it from the JSON key
 * "data".
 */
package com.raltatro.receptionists.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.receptionist.ReceptionistData;

public class CreateReceptionistApi extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private ReceptionistData data;

    public ReceptionistData getData() {
        return data;
    }

    public void setData(ReceptionistData data) {
        this.data = data;
    }
}
