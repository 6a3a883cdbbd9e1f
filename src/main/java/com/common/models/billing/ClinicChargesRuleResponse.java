/*
 * Wraps the list of clinic charge rules from the API. parseJson turns raw text into this response
 * and caches the text under "clinic_charges_rules". getSavedData rebuilds the response from that
 * cache.
 */
package com.common.models.billing;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class ClinicChargesRuleResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private List<ClinicChargesRuleData> data;

    public List<ClinicChargesRuleData> getData() {
        return data;
    }

    public void setData(List<ClinicChargesRuleData> data) {
        this.data = data;
    }

    /**
     * Saves the raw string once it has parsed, so text Gson rejects is not cached.
     */
    public static ClinicChargesRuleResponse parseJson(String res) {
        ClinicChargesRuleResponse response = (new Gson()).fromJson(res, ClinicChargesRuleResponse.class);
        Preferences.saveData("clinic_charges_rules", res);
        return response;
    }

    /**
     * Returns null when nothing non-empty is cached. It goes through parseJson, so every read also
     * writes the same text back to Preferences.
     */
    public static ClinicChargesRuleResponse getSavedData() {
        String res = Preferences.getData("clinic_charges_rules", "");
        if (!TextUtils.isEmpty(res)) {
            return parseJson(res);
        }
        return null;
    }

}
