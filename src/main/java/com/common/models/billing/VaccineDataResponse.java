/*
 * Wraps the vaccine list from the API and caches the raw JSON under "vaccine_data". getSavedData
 * rebuilds the response from that cache through parseJson.
 */
package com.common.models.billing;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class VaccineDataResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<VaccineData> data;

    public List<VaccineData> getData() {
        return data;
    }

    public void setData(List<VaccineData> data) {
        this.data = data;
    }


    /**
     * Stores the text before parsing it, so the cache is written whatever the parse gives back.
     */
    public static VaccineDataResponse parseJson(String res) {
        Preferences.saveData("vaccine_data", res);
        return JsonUtil.parseJson(res, VaccineDataResponse.class);
    }

    /**
     * Returns null when nothing non-empty is cached. Otherwise it re-parses and saves the same
     * text again.
     */
    public static VaccineDataResponse getSavedData() {
        String savedData = Preferences.getData("vaccine_data", "");
        if (!TextUtils.isEmpty(savedData)) {
            return parseJson(savedData);
        }
        return null;
    }

}
