/*
 * Holds one prescribed medicine read from JSON and renders it into HTML table cells. The four dose
 * getters all go through doseCell, which walks the frequencies list in order and writes one
 * paragraph per entry, and getCommentHtml walks the same list the same way, so the cells of a row
 * line up line by line except when the dose type hides the doses. All text passes through encode,
 * which HTML-escapes it before it is written.
 */
package galbeza.framework.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.enums.MedicineType;
import galbeza.framework.models.prescriptions.MedicineFrequency;
import galbeza.framework.utility.NumberUtils;

/**
 * A prescribed medicine. The …Html getters give its cells in the printed medicine table, one
 * line per frequency.
 */
public class MedicineData implements Serializable {
    @Expose
    @SerializedName("medicineName")
    private String medicineName;
    @Expose
    @SerializedName("constituents")
    private List<String> constituents;
    /**
     * MedicineType code; NO_DOSE_MEDICINE prints no doses.
     */
    @Expose
    @SerializedName("doseTypeView")
    private Integer doseTypeView;
    @Expose
    @SerializedName("painType")
    private Integer painType;
    @Expose
    @SerializedName("vaccineId")
    private String vaccineId;
    @Expose
    @SerializedName("frequencies")
    private List<MedicineFrequency> frequencies;

    /**
     * The generic constituents joined with ", "; "" when there are none.
     */
    public String getConstituentsString() {
        // TextUtils.join puts the separator only between items, so ["a", "b"] gives "a, b" and a
        // one-item list gives that item alone.
        return constituents == null ? "" : TextUtils.join(", ", constituents);
    }

    /**
     * The comment with its translation on the next line, when there is one.
     */
    public String getMergeComment(MedicineFrequency frequency) {
        // A null comment becomes "" so the checks below never meet null; comment "After food" with
        // a translation gives "After food", a newline and the translation, while an empty comment
        // gives the translation alone with no leading newline.
        String comment = frequency.getComments() == null ? "" : frequency.getComments();
        if (!TextUtils.isEmpty(frequency.getComments_SL())) {
            comment = comment.isEmpty() ? frequency.getComments_SL() : comment + "\n" + frequency.getComments_SL();
        }
        return comment;
    }

    public String getMorningHtml() {
        return doseCell(0);
    }

    public String getNoonHtml() {
        return doseCell(1);
    }

    public String getEveningHtml() {
        return doseCell(2);
    }

    public String getNightHtml() {
        return doseCell(3);
    }

    /**
     * The comments; the translation is added below each one unless the language is English.
     */
    public String getCommentHtml(String languageCode) {
        // Any code other than "eng", in any letter case, turns translations on; a null code turns
        // them off, so both "ENG" and null print the comments only.
        boolean translated = languageCode != null && !"eng".equalsIgnoreCase(languageCode);
        StringBuilder sb = new StringBuilder("<td>");
        if (frequencies != null) {
            for (MedicineFrequency frequency : frequencies) {
                // A null comment still writes an empty paragraph, which keeps this cell's line
                // count equal to the dose cells'.
                sb.append("<p>").append(encode(frequency.getComments()));
                if (translated && !TextUtils.isEmpty(frequency.getComments_SL())) {
                    sb.append("<br>").append(encode(frequency.getComments_SL()));
                }
                sb.append("</p>");
            }
        }
        return sb.append("</td>").toString();
    }

    private String doseCell(int column) {
        StringBuilder sb = new StringBuilder("<td style='text-align:center;'>");
        // The boxed doseTypeView goes to findByCode as is; for the no-dose type the loop is
        // skipped and the cell is an empty centred td.
        if (frequencies != null && MedicineType.findByCode(doseTypeView) != MedicineType.NO_DOSE_MEDICINE) {
            for (MedicineFrequency frequency : frequencies) {
                // column selects the dose getter: 0 morning, 1 noon, 2 evening, and any other
                // value night.
                String dose = column == 0 ? frequency.getMorningDose() : column == 1 ? frequency.getNoonDose()
                        : column == 2 ? frequency.getEveningDose() : frequency.getNightDose();
                sb.append("<p>").append(encode(NumberUtils.convertFloatToPrintString(dose))).append("</p>");
            }
        }
        return sb.append("</td>").toString();
    }

    private static String encode(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    public String getMedicineName() {
        return medicineName;
    }

    public Integer getDoseTypeView() {
        return doseTypeView;
    }

    public Integer getPainType() {
        return painType;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public List<MedicineFrequency> getFrequencies() {
        return frequencies;
    }
}
