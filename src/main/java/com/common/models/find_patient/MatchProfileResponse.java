/*
 * Wraps a MatchProfileData under the JSON key "data", alongside the fields inherited from
 * BaseApiResponse.
 */
package com.common.models.find_patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class MatchProfileResponse extends BaseApiResponse {
    /**
     * Null when the JSON has no "data" object.
     */
    @Expose
    @SerializedName("data")
    private MatchProfileData data;

    public MatchProfileData getData() {
        return data;
    }

    public void setData(MatchProfileData data) {
        this.data = data;
    }
}
