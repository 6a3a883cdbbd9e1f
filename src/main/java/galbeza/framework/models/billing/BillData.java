/*
 * A bill for one prescription, with its line items in amountData and the totals from subtotal to
 * remaining amount held as separate fields. The class does no arithmetic: each total, tax and
 * discount is stored as given, so whoever sets them must keep them consistent. It extends
 * BaseApiData, so it also carries the creation timestamp and is Serializable. The appointment,
 * queue, patient and physician ids link the bill to other records, and several fields have setters
 * only.
 */
package galbeza.framework.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiData;

/**
 * A prescription's bill. paymentMethod and paymentStatus are enum codes; startDate and endDate
 * are the hospital stay, empty when there was none.
 */
public class BillData extends BaseApiData {
    @Expose
    @SerializedName("prescriptionBillId")
    private String prescriptionBillId;
    @Expose
    @SerializedName("billNumber")
    private String billNumber;
    @Expose
    @SerializedName("billDate")
    private String billDate;
    @Expose
    @SerializedName("prescriptionNumber")
    private String prescriptionNumber;
    /**
     * amountData holds the line items; nothing here ties subTotal to their sum, so changing the
     * list leaves subTotal as it was until setSubTotal is called.
     */
    @Expose
    @SerializedName("amountData")
    private List<BillAmountData> amountData;
    @Expose
    @SerializedName("subTotal")
    private double subTotal;
    /**
     * discount and discountPercentage are kept side by side and neither is derived from the other;
     * the percentage is boxed and can be null, while discount reads 0 when missing.
     */
    @Expose
    @SerializedName("discount")
    private double discount;
    @Expose
    @SerializedName("discountPercentage")
    private Double discountPercentage;
    /**
     * cgst, sgst and igst are three separate tax amounts, each a primitive double that reads 0
     * when its JSON key is absent.
     */
    @Expose
    @SerializedName("cgst")
    private double cgst;
    @Expose
    @SerializedName("sgst")
    private double sgst;
    @Expose
    @SerializedName("igst")
    private double igst;
    /**
     * roundOffAmount is stored next to totalAmount; no method here applies it, so totalAmount is
     * exactly the value that was set or received.
     */
    @Expose
    @SerializedName("roundOffAmount")
    private double roundOffAmount;
    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;
    /**
     * advanceCollected is boxed, so null stays distinct from 0; unboxing it into a double without
     * a check throws when it is null.
     */
    @Expose
    @SerializedName("advanceCollected")
    private Double advanceCollected;
    /**
     * payableAmount, paidAmount and remainingAmount are independent: payable 500 and paid 300 do
     * not make remaining 200 by themselves, the caller must store 200 through setRemainingAmount.
     */
    @Expose
    @SerializedName("payableAmount")
    private double payableAmount;
    @Expose
    @SerializedName("paidAmount")
    private double paidAmount;
    @Expose
    @SerializedName("remainingAmount")
    private double remainingAmount;
    /**
     * paymentMethod and paymentStatus are Integer codes, null when absent, stored without any
     * check against an enum.
     */
    @Expose
    @SerializedName("paymentMethod")
    private Integer paymentMethod;
    @Expose
    @SerializedName("paymentStatus")
    private Integer paymentStatus;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("summary")
    private String summary;
    /**
     * startDate and endDate are plain strings; nothing here parses them or checks that the end
     * follows the start.
     */
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("endDate")
    private String endDate;
    /**
     * receivedBy has only a setter while generatedBy has both, so receivedBy can be written but
     * not read back through this class.
     */
    @Expose
    @SerializedName("receivedBy")
    private String receivedBy;
    @Expose
    @SerializedName("generatedBy")
    private String generatedBy;
    /**
     * These four link ids are write-only here, set through their setters and carried along when
     * the object is serialized.
     */
    @Expose
    @SerializedName("appointmentId")
    private String appointmentId;
    @Expose
    @SerializedName("queueId")
    private String queueId;
    @Expose
    @SerializedName("patientId")
    private String patientId;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;

    public String getPrescriptionBillId() {
        return prescriptionBillId;
    }

    public void setPrescriptionBillId(String prescriptionBillId) {
        this.prescriptionBillId = prescriptionBillId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    /**
     * billDate and prescriptionNumber likewise have setters but no getters.
     */
    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public List<BillAmountData> getAmountData() {
        return amountData;
    }

    public void setAmountData(List<BillAmountData> amountData) {
        this.amountData = amountData;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public Double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(Double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setCgst(double cgst) {
        this.cgst = cgst;
    }

    public void setSgst(double sgst) {
        this.sgst = sgst;
    }

    public void setIgst(double igst) {
        this.igst = igst;
    }

    public void setRoundOffAmount(double roundOffAmount) {
        this.roundOffAmount = roundOffAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getAdvanceCollected() {
        return advanceCollected;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getGeneratedBy() {
        return generatedBy;
    }

    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }
}
