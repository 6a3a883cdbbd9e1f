/*
 * Holds one bill line as Gson maps it from JSON: two amounts, the visit purpose it belongs to, a
 * description and an applied-rule string. Two more fields, a taxable flag and a count, carry no
 * Gson annotations and are plain local state set through their setters.
 */
package galbeza.framework.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class BillAmountData extends BaseApiData {

    /**
     * billAmount and amount come from separate JSON keys, and nothing in this class derives one
     * from the other.
     */
    @Expose
    @SerializedName("billAmount")
    private double billAmount;
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("visitPurposeId")
    private String visitPurposeId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("appliedRule")
    private String appliedRule;

    private boolean isTaxable;

    /**
     * Also unannotated, so it follows the same Gson rule as isTaxable and stays 0 unless set.
     */
    private int count;


    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getVisitPurposeId() {
        return visitPurposeId;
    }

    public void setVisitPurposeId(String visitPurposeId) {
        this.visitPurposeId = visitPurposeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppliedRule() {
        return appliedRule;
    }

    public void setAppliedRule(String appliedRule) {
        this.appliedRule = appliedRule;
    }

    public boolean isTaxable() {
        return isTaxable;
    }

    /**
     * The JavaBean-style name setTaxable pairs with the isTaxable() getter, while the field itself
     * keeps the name isTaxable.
     */
    public void setTaxable(boolean taxable) {
        isTaxable = taxable;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
