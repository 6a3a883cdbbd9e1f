/*
 * An amount with a free-text note, Serializable and mapped to JSON; AppointmentData holds one as
 * accountsData, and the boxed Double lets a missing amount stay null rather than read as 0.
 */
package galbeza.framework.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountData implements Serializable {
    @Expose
    @SerializedName("amount")
    private Double amount;
    @Expose
    @SerializedName("note")
    private String note;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
