/*
 * Request body for a phone-number change: a user id, the new number and two one-time codes, all
 * plain strings that stay null until their setters are called, since no field has a default or a
 * check.
 */
package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePhoneNumberRequest {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * oldOtp and newOtp are separate codes sent together in one request; the class never compares
     * or validates either of them.
     */
    @Expose
    @SerializedName("oldOtp")
    private String oldOtp;
    @Expose
    @SerializedName("newOtp")
    private String newOtp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOldOtp() {
        return oldOtp;
    }

    public void setOldOtp(String oldOtp) {
        this.oldOtp = oldOtp;
    }

    public String getNewOtp() {
        return newOtp;
    }

    public void setNewOtp(String newOtp) {
        this.newOtp = newOtp;
    }
}
