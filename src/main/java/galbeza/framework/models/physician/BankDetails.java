/*
 * Holds bank, identity, tax and commission settings as public fields, which Gson fills from the
 * JSON keys named in each SerializedName. Because the class is Serializable, every field type must
 * also be serializable, and all of them are strings or boxed numbers and booleans. Callers read
 * and write the fields directly, since there are no accessors.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankDetails implements Serializable {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("address1")
    public String address1;
    @Expose
    @SerializedName("address2")
    public String address2;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("state")
    public String state;
    @Expose
    @SerializedName("pincode")
    public String pincode;
    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;
    /**
     * The boxed Boolean, Double and Integer fields stay null when their key is absent from the
     * JSON, so callers must null-check them before unboxing.
     */
    @Expose
    @SerializedName("isCommitionPercentage")
    public Boolean isCommitionPercentage;
    @Expose
    @SerializedName("raltatroCommition")
    public Double raltatroCommition;
    @Expose
    @SerializedName("bankAccount")
    public String bankAccount;
    @Expose
    @SerializedName("accountHolder")
    public String accountHolder;
    @Expose
    @SerializedName("ifsc")
    public String ifsc;
    @Expose
    @SerializedName("aadharNo")
    public String aadharNo;
    @Expose
    @SerializedName("panNo")
    public String panNo;
    @Expose
    @SerializedName("refId")
    public String refId;
    @Expose
    @SerializedName("gstin")
    public String gstin;
    @Expose
    @SerializedName("vendorType")
    public Integer vendorType;
    public Integer advanceSettlementType;
    public Double appCommission;
    public Double raltatroAdvanceCharge;
    public Boolean isAppCommissionPercentage;
    public Boolean advanceChargeCommisionBearByPhysician;
    public Boolean isAdvanceCommitionPercentage;
    public Double videoCallCharges;
}
