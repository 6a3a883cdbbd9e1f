/*
 * Wraps one dependent's PatientData under the JSON key "dependent"; PatientData.canEdit reads it
 * and skips entries where it is null.
 */
package galbeza.framework.models.patient.depepndent;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import galbeza.framework.models.patient.PatientData;

public class DependentsData implements Serializable {
    @SerializedName("dependent")
    @Expose
    private PatientData dependent;

    public PatientData getDependent() {
        return dependent;
    }
}
