/*
 * Describes the user who generated a bill: a user name, a clinic id and that user's id, all read
 * from JSON by Gson under the keys named in the annotations.
 */
package galbeza.framework.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class BillGeneratedByData extends BaseApiData {
    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("billGeneratedByUserId")
    private String billGeneratedByUserId;

    /**
     * Returns only userName, so wherever this object is turned into text the person's name is what
     * appears. A missing userName makes this return null.
     */
    @Override
    public String toString() {
        return userName;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBillGeneratedByUserId() {
        return billGeneratedByUserId;
    }

    public void setBillGeneratedByUserId(String billGeneratedByUserId) {
        this.billGeneratedByUserId = billGeneratedByUserId;
    }
}
