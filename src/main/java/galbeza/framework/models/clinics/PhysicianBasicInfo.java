/*
 * Holds a physician's short profile read from JSON, plus a client-side selected flag for picking
 * entries in a list. Gson fills the annotated fields, the setters let code build or rename an
 * entry by hand, and toString returns the name for spinner display.
 */
package galbeza.framework.models.clinics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.specialization.SpecializationData;

public class PhysicianBasicInfo implements Serializable {
    /**
     * Public as well as reachable through the getter and setter, so code may read or write it
     * directly.
     */
    @Expose
    @SerializedName("physicianId")
    public String physicianId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("specializationList")
    private List<SpecializationData> specializationList;
    private boolean selected;

    /**
     * The name, as spinners show a physician.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public List<SpecializationData> getSpecializationList() {
        return specializationList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
