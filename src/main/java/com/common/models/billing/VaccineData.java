/*
 * Models one vaccine schedule entry. The ID, name, comment, age in days and display age are mapped
 * from JSON. Three fields (dueDate, actualDate, medicineName) carry no @Expose and start as empty
 * strings, so they read as non-null until a setter changes them.
 */
package com.common.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class VaccineData extends BaseApiData {

    private String dueDate = "";

    private String actualDate = "";

    private String medicineName = "";

    /**
     * Primitive, so it reads 0 when "ageInDays" is missing.
     */
    @Expose
    @SerializedName("ageInDays")
    private int ageInDays;

    @Expose
    @SerializedName("displayAge")
    private String displayAge;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("vaccineId")
    private String vaccineId;

    public int getAgeInDays() {
        return ageInDays;
    }

    public void setAgeInDays(int ageInDays) {
        this.ageInDays = ageInDays;
    }

    public String getDisplayAge() {
        return displayAge;
    }

    public void setDisplayAge(String displayAge) {
        this.displayAge = displayAge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getActualDate() {
        return actualDate;
    }

    public void setActualDate(String actualDate) {
        this.actualDate = actualDate;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    /**
     * Returns the raw name. Unlike the three unannotated fields, name has no default, so this can
     * return null.
     */
    @Override
    public String toString() {
        return name;
    }
}
