/*
 * Holds one chart measurement for a patient: the vital id and its value, who created it and their
 * role type, the patient's age, and a percentile and z-score. Each Double field stays null when
 * the JSON omits it.
 */
package com.common.models.prescription;

import galbeza.framework.models.BaseApiData;

public class ChartEntryPojo extends BaseApiData {
    private String vitalId;
    private Double value;
    private String creatorId;
    private String patientId;
    private Double age;
    /**
     * A primitive int, so a missing role type reads as 0 rather than null.
     */
    private int creatorRoleType;
    private Double percentile;
    private Double zscore;

    public String getVitalId() {
        return vitalId;
    }

    public void setVitalId(String vitalId) {
        this.vitalId = vitalId;
    }

    /**
     * A null value returns 0.0 and a stored 12.5 returns 12.5; the field itself stays null, so
     * Gson's default output leaves it out. The age, percentile and zscore getters return null
     * unchanged.
     */
    public Double getValue() {
        if (value == null) return 0d;
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Double getAge() {
        return age;
    }

    public void setAge(Double age) {
        this.age = age;
    }

    public int getCreatorRoleType() {
        return creatorRoleType;
    }

    public void setCreatorRoleType(int creatorRoleType) {
        this.creatorRoleType = creatorRoleType;
    }

    public Double getPercentile() {
        return percentile;
    }

    public void setPercentile(Double percentile) {
        this.percentile = percentile;
    }

    public Double getZscore() {
        return zscore;
    }

    public void setZscore(Double zscore) {
        this.zscore = zscore;
    }
}
