package galbeza.framework.models.prescriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import galbeza.framework.utility.NumberUtils;

/**
 * One dosing line of a medicine. Doses are numbers as text, e.g. "1" or "0.5"; _SL fields hold
 * the translation into the prescription's language.
 */
public class MedicineFrequency implements Serializable {
    @Expose
    @SerializedName("morningDose")
    private String morningDose;
    @Expose
    @SerializedName("noonDose")
    private String noonDose;
    @Expose
    @SerializedName("eveningDose")
    private String eveningDose;
    @Expose
    @SerializedName("nightDose")
    private String nightDose;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("comments_SL")
    private String comments_SL;

    /**
     * True when an evening dose is given.
     */
    public boolean isEvening() {
        return NumberUtils.convertToDouble(eveningDose) > 0;
    }

    public String getMorningDose() {
        return morningDose;
    }

    public String getNoonDose() {
        return noonDose;
    }

    public String getEveningDose() {
        return eveningDose;
    }

    public String getNightDose() {
        return nightDose;
    }

    public String getComments() {
        return comments;
    }

    public String getComments_SL() {
        return comments_SL;
    }

    public void setComments_SL(String comments_SL) {
        this.comments_SL = comments_SL;
    }
}
