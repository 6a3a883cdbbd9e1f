/*
 * Saves the raw response under commonJson before parsing it, so PatientCommonData.getSavedData can
 * read the same text later even if parsing here throws.
 */
package galbeza.framework.models;

import com.google.gson.Gson;

import galbeza.framework.utility.Preferences;

public class PatientCommonDataResponse extends BaseApiResponse {

    private PatientCommonData data;

    public PatientCommonData getData() {
        return data;
    }

    public static PatientCommonDataResponse parseJson(String response) {
        Preferences.saveData("commonJson", response);
        return new Gson().fromJson(response, PatientCommonDataResponse.class);
    }
}
