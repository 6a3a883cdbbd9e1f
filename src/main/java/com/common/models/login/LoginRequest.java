/*
 * Write-only request body: the setters fill it before it is sent, and Gson writes only the @Expose
 * fields under their serialized names.
 */
package com.common.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a login with login id (phone number or e-mail) and PIN.
 */
public class LoginRequest {

    @Expose
    @SerializedName("login")
    private String login;

    /**
     * Boxed, so an unset PIN is null, and Gson's default settings then leave it out of the body.
     */
    @Expose
    @SerializedName("pin")
    private Integer pin;

    @Expose
    @SerializedName("fcmToken")
    private String fcmToken;

    /**
     * A primitive, so it is sent as 0 when it is never set.
     */
    @Expose
    @SerializedName("sourceType")
    private int sourceType;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPin(Integer pin) {
        this.pin = pin;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
