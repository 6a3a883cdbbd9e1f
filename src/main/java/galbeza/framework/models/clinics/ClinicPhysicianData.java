/*
 * Pairs a clinic id with the physicians who work there, as Gson reads them from a JSON object
 * holding clinicId and physicianList; either field stays null when its key is missing.
 */
package galbeza.framework.models.clinics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClinicPhysicianData implements Serializable {
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("physicianList")
    private List<PhysicianBasicInfo> physicianList;

    public String getClinicId() {
        return clinicId;
    }

    public List<PhysicianBasicInfo> getPhysicianList() {
        return physicianList;
    }
}
