package com.common.models.prescription;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;

public class GetPrescriptionListResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private List<PrescriptionData> data = new ArrayList<>();
    int totalCount;

    /**
     * The raw JSON is cached as the template only when the first item has a template id. Because
     * getData returns the list reversed, that item is the last one in the JSON array.
     */
    public static GetPrescriptionListResponse parseJson(String json) {
        GetPrescriptionListResponse response = new Gson().fromJson(json, GetPrescriptionListResponse.class);
        if (response != null && CollectionUtils.isNotEmpty(response.getData())) {
            PrescriptionData data = response.getData().get(0);
            if (data != null) {
                if (data.getTempleteId() != null) {
                    Preferences.saveData("my_prescription_template", json);
                }
            }
        }
        return response;
    }

    public static GetPrescriptionListResponse getSavedTemplateData() {
        return Preferences.parseSavedData("my_prescription_template", GetPrescriptionListResponse.class);
    }

    /**
     * Every call returns a reversed copy, so the stored list and the order of each read stay the
     * same.
     */
    public List<PrescriptionData> getData() {
        if (data != null) {
            List<PrescriptionData> reversed = new ArrayList<>(data);
            Collections.reverse(reversed);
            return reversed;
        }
        return data;
    }

    public void setData(List<PrescriptionData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setViewType(int viewType) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (PrescriptionData prescriptionData : data) {
                prescriptionData.setViewType(viewType);
            }
        }
    }
}
