/*
 * Builds a payment request body through setters alone: the paying user and role type, an amount,
 * and a reference type and id. Gson writes each field under its annotated key; unset ints and the
 * double stay 0, and unset strings stay null.
 */
package galbeza.framework.models.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("roleType")
    private int roleType;
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("referenceType")
    private int referenceType;
    @Expose
    @SerializedName("referenceId")
    private String referenceId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setReferenceType(int referenceType) {
        this.referenceType = referenceType;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
