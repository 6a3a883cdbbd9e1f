/*
 * Collects the patient-list filter through setters only: name text, a date range as strings,
 * chosen diagnoses, a physician id and a category. It is Serializable so the filter can be passed
 * between screens, and its fields carry no Gson annotations, so under Gson's default naming the
 * JSON keys are the field names.
 */
package galbeza.framework.models.my_patient;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.snomed.SnomedSearchData;

/**
 * Filter of the patient list; empty text and a null physicianId mean "any".
 */
public class PatientsFilterRequest implements Serializable {
    private String patientName;
    private String fromDate;
    private String toDate;
    private List<SnomedSearchData> diagnosisList;
    private String physicianId;
    private String category;

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setDiagnosisList(List<SnomedSearchData> diagnosisList) {
        this.diagnosisList = diagnosisList;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
