/*
 * Models the qualification list returned by the API, caches its raw JSON in preferences, and turns
 * the entries into SNOMED search items. parseJson both decodes the text and stores it, and
 * getSavedData reads the stored text back through parseJson, so a cached response is rebuilt the
 * same way a fresh one is. getSnomedList maps each entry to a name and id pair.
 */
package galbeza.framework.models.qualifications;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;

public class QualificationResponse extends BaseApiResponse {

    /**
     * Stays null when the JSON has no data key, which getSnomedList checks before looping.
     */
    private List<QualificationData> data;

    public List<QualificationData> getData() {
        return data;
    }

    /**
     * Saves the raw string under "qualification" after parsing, so text that Gson rejects leaves
     * the cached copy as it was.
     */
    public static QualificationResponse parseJson(String savedData) {
        QualificationResponse response = new Gson().fromJson(savedData, QualificationResponse.class);
        Preferences.saveData("qualification", savedData);
        return response;
    }

    public static QualificationResponse getSavedData(){
        String savedData = Preferences.getData("qualification","");
        // Missing or empty cached text yields null; otherwise going through parseJson writes the
        // same string back under the key.
        if(!TextUtils.isEmpty(savedData))
             return QualificationResponse.parseJson(savedData);
        return null;
    }

    /**
     * Builds a new list on each call, in the order of data, and returns an empty list rather than
     * null when data is null or empty.
     */
    public Collection<? extends SnomedSearchData> getSnomedList() {
        List<SnomedSearchData> snomedSearchDataList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(data)){
            for(QualificationData qualificationData : data){
                SnomedSearchData snomedSearchData = new SnomedSearchData();
                snomedSearchData.setName(qualificationData.getQualificationName());
                snomedSearchData.setSnomedId(qualificationData.getQualificationId());
                snomedSearchDataList.add(snomedSearchData);
            }
        }
        return snomedSearchDataList;
    }
}
