package com.common.models.other;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * In debug mode the backend returns the password it sent, and the app shows it.
 */
public class OTPData {

    @Expose
    @SerializedName("oneTimePassword")
    private String oneTimePassword;

    @Expose
    @SerializedName("debugMode")
    private boolean debugMode;

    public String getOneTimePassword() {
        return oneTimePassword;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
