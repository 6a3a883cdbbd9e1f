/*
 * Models one clinic charge rule: clinic, physician, visit purpose, follow-up flag, a list of
 * conditions and the charge amount. All but one field are mapped from JSON. The score field is a
 * local counter that starts at zero on first use and is raised by increaseScore. toString builds a
 * display label when the rule has no name, using the visit purpose, the follow-up flag and the
 * conditions.
 */
package com.common.models.billing;

import com.common.enums.IntervalPeriod;
import com.common.enums.OperatorType;
import com.common.enums.VisitPurposeEnum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiData;
import galbeza.framework.utility.CollectionUtils;

public class ClinicChargesRuleData extends BaseApiData {

    private Integer score;
    @Expose
    @SerializedName("clinicsChargesRuleId")
    private String clinicsChargesRuleId;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    /**
     * Boxed, so it is null when the JSON has no "isFollowUp". Both isFollowUp() and getFollowUp()
     * can return that null.
     */
    @Expose
    @SerializedName("isFollowUp")
    private Boolean isFollowUp;
    @Expose
    @SerializedName("conditions")
    private List<ClinicConditionData> conditions;
    /**
     * Primitive, so a missing "charges" value stays 0.0, and getCharges never returns null.
     */
    @Expose
    @SerializedName("charges")
    private double charges;
    @Expose
    @SerializedName("additionalConditionType")
    private Integer additionalConditionType;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    @Expose
    @SerializedName("visitPurposeData")
    private VisitPurposeData visitPurposeData;

    public VisitPurposeData getVisitPurposeData() {
        return visitPurposeData;
    }

    public void setVisitPurposeData(VisitPurposeData visitPurposeData) {
        this.visitPurposeData = visitPurposeData;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public Boolean isFollowUp() {
        return isFollowUp;
    }

    /**
     * With a plain boolean argument this overload is picked. A Boolean variable resolves to
     * setFollowUp(Boolean), which can store null.
     */
    public void setFollowUp(boolean followUp) {
        isFollowUp = followUp;
    }

    public List<ClinicConditionData> getConditions() {
        return conditions;
    }

    public void setConditions(List<ClinicConditionData> conditions) {
        this.conditions = conditions;
    }

    public Double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }

    public Integer getAdditionalConditionType() {
        return additionalConditionType;
    }

    public void setAdditionalConditionType(Integer additionalConditionType) {
        this.additionalConditionType = additionalConditionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClinicsChargesRuleId() {
        return clinicsChargesRuleId;
    }

    public void setClinicsChargesRuleId(String clinicsChargesRuleId) {
        this.clinicsChargesRuleId = clinicsChargesRuleId;
    }

    /**
     * Treats null as 0 before adding, so the first call on a new object gives 1 and a second call
     * gives 2.
     */
    public void increaseScore() {
        if (score == null) {
            score = 0;
        }
        score = score + 1;
    }

    public Boolean getFollowUp() {
        return isFollowUp;
    }

    public void setFollowUp(Boolean followUp) {
        isFollowUp = followUp;
    }

    /**
     * Reading the score also writes 0 into a null field, so later reads see a non-null value.
     */
    public Integer getScore() {
        if (score == null) {
            score = 0;
        }
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
    @Override
    public String toString() {
        // The name wins whenever it is set. The visit purpose and conditions are used only when
        // the name is null.
        String ret = this.name;
        if (this.name == null) {
            // Reached only when name is null. Without visitPurposeData the default label is used.
            if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.CONSULTATION.getCode()) {
                // A null follow-up flag counts as not a follow-up, so a consultation rule with a
                // null flag is labelled "New".
                if (isFollowUp != null && isFollowUp) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Followup");
                    // Without conditions the label is just "Followup", with no parentheses. With
                    // two conditions it becomes "Followup(" + op1 + days1 + " days" + op2 + days2
                    // + " days)".
                    if (CollectionUtils.isNotEmpty(conditions)) {
                        builder.append("(");
                        // Each condition appends operator name, the value (stored in ms) in days
                        // and " days" with no separator between conditions.
                        for (ClinicConditionData conditionData : conditions) {
                            builder.append(OperatorType.findByCode(conditionData.getOperatorType()).getName());
                            builder.append(IntervalPeriod.getDaysByMilliSecond(conditionData.getParameterValue()));
                            builder.append(" days");
                        }
                        builder.append(")");
                    }
                    ret = builder.toString();
                } else
                    ret = "New";
            } else
                ret = super.toString();
        }

        return ret;
    }
}
