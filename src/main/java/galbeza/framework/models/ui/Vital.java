/*
 * Gson model that carries a vital's server-side definition together with client-side entry state.
 * The value and patientId are assigned through setters, and error is a flag the client sets, with
 * no @Expose annotation. The range bounds are primitives, so a reply that omits them leaves them
 * at 0.
 */
package galbeza.framework.models.ui;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A vital sign: its definition (name, unit, valid range) and, once entered, the patient's value.
 */
public class Vital implements Serializable {
    @Expose
    @SerializedName("vitalId")
    private String vitalId;
    @Expose
    @SerializedName("vitalName")
    private String vitalName;
    @Expose
    @SerializedName("shortCode")
    private String shortCode;
    @Expose
    @SerializedName("unit")
    private String unit;
    /**
     * The value is kept as text, so comparing it with minValue and maxValue needs parsing first;
     * setValue leaves error unchanged.
     */
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Primitive doubles default to 0 when the reply omits them, so a missing range reads as 0 to 0
     * rather than as no range.
     */
    @Expose
    @SerializedName("minValue")
    private double minValue;
    @Expose
    @SerializedName("maxValue")
    private double maxValue;
    /**
     * Only vitals with this flag appear in the printed vitals line.
     */
    @Expose
    @SerializedName("showWithVitals")
    private boolean showWithVitals;
    @Expose
    @SerializedName("patientId")
    private String patientId;
    /**
     * Client flag: the entered value is out of range.
     */
    private boolean error;

    public String getVitalId() {
        return vitalId;
    }

    public String getVitalName() {
        return vitalName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public boolean isShowWithVitals() {
        return showWithVitals;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Nothing in this class derives the flag from value and the range; the code that checks an
     * entered value must set it and clear it.
     */
    public void setError(boolean error) {
        this.error = error;
    }
}
