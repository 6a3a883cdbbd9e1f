/*
 * Gson model of a visit purpose read from a reply: only the @Expose fields are bound, under their
 * serialized names. toString returns the purpose text, so an adapter can show the object directly.
 */
package com.common.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

/**
 * A visit purpose of the clinic; code is a VisitPurposeEnum code.
 */
public class VisitPurposeData extends BaseApiData {

    @Expose
    @SerializedName("visitPurposeId")
    private String visitPurposeId;

    @Expose
    @SerializedName("purpose")
    private String purpose;

    /**
     * A primitive, so it is 0 when the reply leaves the key out.
     */
    @Expose
    @SerializedName("code")
    private int code;

    /**
     * Boxed, so it stays null when the reply leaves the key out; check for null before unboxing
     * it.
     */
    @Expose
    @SerializedName("canMultiple")
    private Boolean canMultiple;

    public String getVisitPurposeId() {
        return visitPurposeId;
    }

    public void setVisitPurposeId(String visitPurposeId) {
        this.visitPurposeId = visitPurposeId;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Boolean getCanMultiple() {
        return canMultiple;
    }

    @Override
    public String toString() {
        return purpose;
    }
}
