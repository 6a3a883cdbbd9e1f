/*
 * Holds grouped vital chart data and caches itself in Preferences as Gson JSON under
 * "vital_chart_data" plus the patient id, so patient "42" uses "vital_chart_data42".
 */
package com.common.models.prescription;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class GroupedVitalChartResponse extends BaseApiResponse {
    /**
     * It has no setter, so the list is filled only by deserialization, including through getSaved.
     */
    private List<GroupedVitalChartData> data;

    public List<GroupedVitalChartData> getData() {
        return data;
    }

    public static GroupedVitalChartResponse getSaved(String patientId) {
        // Missing or empty text gives null; getSaved, save and delete all build the same key.
        String json = Preferences.getData("vital_chart_data" + patientId, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, GroupedVitalChartResponse.class);
        }
        return null;
    }

    public static void delete(String patientId) {
        Preferences.removeData("vital_chart_data" + patientId);
    }

    public void save(String patientId) {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        Preferences.saveData("vital_chart_data" + patientId, json);
    }
}
