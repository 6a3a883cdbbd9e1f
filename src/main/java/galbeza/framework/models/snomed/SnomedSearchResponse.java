/*
 * Caches a list of search results per physician as JSON in Preferences. Two separate key prefixes
 * each have their own save and load pair. Loading returns null when nothing is stored under the
 * key.
 */
package galbeza.framework.models.snomed;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class SnomedSearchResponse extends BaseApiResponse {
    private List<SnomedSearchData> data;

    public List<SnomedSearchData> getData() {
        return data;
    }

    /**
     * Reads back what save stored for the same physician. A null physicianId becomes the text
     * "null" in the key, both here and in save.
     */
    public static SnomedSearchResponse getSaved(Integer physicianId) {
        String json = Preferences.getData("com.raltatro.physiciansData" + physicianId,"");
        if (!TextUtils.isEmpty(json))
            return new Gson().fromJson(json, SnomedSearchResponse.class);

        return null;
    }

    /**
     * Pairs only with saveSnomedData, because its key prefix differs from the one used by save and
     * getSaved.
     */
    public static SnomedSearchResponse getSavedSnomedData(Integer physicianId) {
        String json = Preferences.getData("physiciansSnomedData" + physicianId,"");
        if (!TextUtils.isEmpty(json))
            return new Gson().fromJson(json, SnomedSearchResponse.class);

        return null;
    }


    public void save(Integer physicianId) {
        Preferences.saveData("com.raltatro.physiciansData" + physicianId, new Gson().toJson(this));
    }

    public void saveSnomedData(Integer physicianId) {
        Preferences.saveData("physiciansSnomedData" + physicianId, new Gson().toJson(this));
    }

}
