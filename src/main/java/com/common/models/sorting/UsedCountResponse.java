/*
 * Parses the usage-count list and caches the raw JSON in Preferences under the key "used count",
 * so getSavedData can rebuild it later without a new response.
 */
package com.common.models.sorting;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class UsedCountResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<UsedCountData> data;

    public List<UsedCountData> getData() {
        return data;
    }

    public void setData(List<UsedCountData> data) {
        this.data = data;
    }

    public static UsedCountResponse parseJson(String json) {
        // Stores the text before parsing it, so whatever is passed in is cached whatever the parse
        // result.
        Preferences.saveData("used count", json);
        return JsonUtil.parseJson(json, UsedCountResponse.class);
    }

    public static UsedCountResponse getSavedData() {
        String json = Preferences.getData("used count", "");
        // Returns null when nothing was cached, since the default is empty. Otherwise it goes
        // through parseJson, which writes the same text back to Preferences.
        if(!TextUtils.isEmpty(json)) {
            return UsedCountResponse.parseJson(json);
        }
        return null;
    }
}
