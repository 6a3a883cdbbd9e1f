/*
 * Models one condition of a charge rule: a parameter type code, an operator type code, a parameter
 * value held as text, and an OR flag. ClinicChargesRuleData.toString turns the operator code into
 * a name with OperatorType.findByCode and reads the value as milliseconds to show days.
 */
package com.common.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class ClinicConditionData extends BaseApiData {

    /**
     * The int and boolean fields are primitive, so any that are missing from the JSON stay 0 or
     * false.
     */
    @Expose
    @SerializedName("parameterType")
    private int parameterType;

    @Expose
    @SerializedName("operatorType")
    private int operatorType;

    @Expose
    @SerializedName("parameterValue")
    private String parameterValue;

    @Expose
    @SerializedName("isOrCondition")
    private boolean isOrCondition;


    public int getParameterType() {
        return parameterType;
    }

    public void setParameterType(int parameterType) {
        this.parameterType = parameterType;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    /**
     * The getter is named getIsOrCondition, not isOrCondition.
     */
    public boolean getIsOrCondition() {
        return isOrCondition;
    }

    public void setIsOrCondition(boolean isOrCondition) {
        this.isOrCondition = isOrCondition;
    }
}
