/*
 * Holds the relation, language and blood group option lists and a force-update flag. These are
 * rebuilt by getSavedData from the JSON string that PatientCommonDataResponse.parseJson saves
 * under commonJson in preferences.
 */
package galbeza.framework.models;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import galbeza.framework.utility.Preferences;

public class PatientCommonData {

    private List<String> relations;
    /**
     * With no SerializedName here, Gson matches the JSON key to this exact field name, so renaming
     * the field would change the expected key.
     */
    private List<String> langaugePreferences;
    private List<String> bloodGroups;
    private boolean updateForceFully;

    public List<String> getRelations() {
        return relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }

    public List<String> getLangaugePreferences() {
        return langaugePreferences;
    }

    public void setLangaugePreferences(List<String> langaugePreferences) {
        this.langaugePreferences = langaugePreferences;
    }

    public List<String> getBloodGroups() {
        return bloodGroups;
    }

    public void setBloodGroups(List<String> bloodGroups) {
        this.bloodGroups = bloodGroups;
    }

    public boolean isUpdateForceFully() {
        return updateForceFully;
    }

    public void setUpdateForceFully(boolean updateForceFully) {
        this.updateForceFully = updateForceFully;
    }

    /**
     * Parses the full stored response on every call and returns only its data part, giving null
     * when nothing is stored or the parse yields null, so callers must check for null.
     */
    public static PatientCommonData getSavedData() {
        String commonJson = Preferences.getData("commonJson", "");
        if (!TextUtils.isEmpty(commonJson)) {
            PatientCommonDataResponse response = new Gson().fromJson(commonJson, PatientCommonDataResponse.class);
            if (response != null) {
                return response.getData();
            }
        }
        return null;
    }
}
