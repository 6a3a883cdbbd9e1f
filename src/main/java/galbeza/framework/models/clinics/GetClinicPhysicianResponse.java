/*
 * Parses the physicians-by-clinic response and caches it in Preferences as JSON, with one entry
 * per clinic id. parseJson builds the object from a raw string and saves it straight away.
 * getSavedData later reads the cached copy for a given clinic back into a new object.
 */
package galbeza.framework.models.clinics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class GetClinicPhysicianResponse extends BaseApiResponse {

    @SerializedName("data")
    public ClinicPhysicianData data;

    /**
     * The key is the fixed prefix followed by the clinic id from data, so clinic id 42 is stored
     * under physicians_by_clinic42. Nothing is written when data is null, because there is then no
     * clinic id to key on.
     */
    public void save() {
        if (data != null) {
            Preferences.saveData("physicians_by_clinic" + data.getClinicId(), JsonUtil.toJson(this));
        }
    }

    public static GetClinicPhysicianResponse getSavedData(String clinicId) {
        // Uses the same prefix-plus-id key as save. It returns null when TextUtils.isEmpty reports
        // no stored text for that key.
        String data = Preferences.getData("physicians_by_clinic" + clinicId, "");
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, GetClinicPhysicianResponse.class);
        }
        return null;
    }

    public static GetClinicPhysicianResponse parseJson(String response) {
        // Gson's fromJson can return null, for example on empty input, so the check keeps save
        // from running on a null object.
        GetClinicPhysicianResponse data = new Gson().fromJson(response, GetClinicPhysicianResponse.class);
        if (data != null) {
            data.save();
        }
        return data;
    }

    public ClinicPhysicianData getData() {
        return data;
    }

    public void setData(ClinicPhysicianData data) {
        this.data = data;
    }

}
