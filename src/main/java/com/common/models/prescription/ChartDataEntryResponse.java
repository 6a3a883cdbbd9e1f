/*
 * Caches a list of chart entries in Preferences as Gson JSON, keyed by patient, queue and group;
 * save, read and delete all build the same key.
 */
package com.common.models.prescription;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class ChartDataEntryResponse extends BaseApiResponse {

    private List<ChartEntryPojo> data;

    public List<ChartEntryPojo> getData() {
        return data;
    }

    public void setData(List<ChartEntryPojo> data) {
        this.data = data;
    }

    /**
     * The key joins the three values with no separator: patientId "p1", queueId "q2" and groupId 3
     * give "p1q23".
     */
    public void save(String patientId, String queueId, int groupId) {
        String json = new Gson().toJson(this);
        Preferences.saveData(patientId + queueId + groupId, json);
    }

    public static void delete(String patientId, String queueId, int groupId) {
        Preferences.removeData(patientId + queueId + groupId);
    }

    public static ChartDataEntryResponse getSavedData(String patientId, String queueId, int groupId) {
        // An absent or empty entry gives null rather than an empty response.
        String json = Preferences.getData(patientId + queueId + groupId, "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, ChartDataEntryResponse.class);
        }
        return null;
    }
}
