/*
 * Parses a list of physician investigations from JSON and caches the raw text in Preferences under
 * "my_investigations" so getSaved can rebuild it later.
 */
package com.common.models.physicians_investigations;

import android.text.TextUtils;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class PhysiciansInvestigationResponse extends BaseApiResponse {
    List<PhysiciansInvestigation> data;

    public List<PhysiciansInvestigation> getData() {
        return data;
    }

    public void setData(List<PhysiciansInvestigation> data) {
        this.data = data;
    }

    /**
     * Empty or null input returns null and leaves the cache alone; any other text is written to
     * the cache before JsonUtil parses it.
     */
    public static PhysiciansInvestigationResponse parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Preferences.saveData("my_investigations", json);
            return JsonUtil.parseJson(json, PhysiciansInvestigationResponse.class);
        }
        return null;
    }

    public static PhysiciansInvestigationResponse getSaved() {
        // With null as the default, an absent entry yields null; a present one goes through
        // parseJson, which writes the same text back.
        return PhysiciansInvestigationResponse.parseJson(Preferences.getData("my_investigations", null));
    }
}
