/*
 * Wraps the visit-purpose list from the API and caches the raw JSON under "visit_purpose".
 * getVisitPurposeName resolves an ID to its purpose text from that cache.
 */
package com.common.models.billing;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class VisitPurposeDataResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<VisitPurposeData> data;

    public List<VisitPurposeData> getData() {
        return data;
    }

    public void setData(List<VisitPurposeData> data) {
        this.data = data;
    }

    /**
     * Stores the text before parsing it with a plain Gson, so the cache is written whatever the
     * parse gives back.
     */
    public static VisitPurposeDataResponse parseJson(String res) {
        Preferences.saveData("visit_purpose", res);
        return (new Gson()).fromJson(res, VisitPurposeDataResponse.class);
    }

    public static VisitPurposeDataResponse getSavedData() {
        String res = Preferences.getData("visit_purpose", "");
        if (!TextUtils.isEmpty(res)) {
            return parseJson(res);
        }
        return null;
    }

    /**
     * Re-reads and re-parses the cache on every call. It returns "" when nothing is cached or no
     * ID matches. The match ignores case and the first hit wins, so with cached IDs "A1" and "b2",
     * looking up "B2" returns the second entry's purpose.
     */
    public static String getVisitPurposeName(String visitPurposeId) {
        VisitPurposeDataResponse response = VisitPurposeDataResponse.getSavedData();
        if (response != null) {
            List<VisitPurposeData> list = response.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getVisitPurposeId().equalsIgnoreCase(visitPurposeId))
                    return list.get(i).getPurpose();
            }
        }
        return "";
    }
}
