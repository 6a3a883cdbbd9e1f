/*
 * Write-only Gson body: the caller fills the fields through the setters, and only the @Expose
 * fields are serialized, under their names.
 */
package com.common.models.other;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a message the clinic sends to one phone number.
 */
public class SendMessageData {

    /**
     * A field that is never set stays null, and Gson's default settings drop it from the JSON, so
     * set every field the message needs before sending.
     */
    @Expose
    @SerializedName("clinicId")
    private String clinicId;

    @Expose
    @SerializedName("languageCode")
    private String languageCode;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("message")
    private String message;

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
