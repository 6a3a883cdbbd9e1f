/*
 * Groups diagnosis entries under one date string. The raw date is stored exactly as set, but
 * getDate returns it reformatted through Util.getPrescriptionFormatedDate. Setting a date and then
 * reading it back can therefore give a different string.
 */
package galbeza.framework.models.prescriptions;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.utility.Util;

public class DateWiseDiagnosisResponse implements Serializable {

    private String date;
    private List<SnomedSearchData> diagnosisList;

    /**
     * The date is reformatted on every call instead of once on set, so the stored raw value is
     * never exposed.
     */
    public String getDate() {
        return Util.getPrescriptionFormatedDate(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SnomedSearchData> getDiagnosisList() {
        return diagnosisList;
    }

    public void setDiagnosisList(List<SnomedSearchData> diagnosisList) {
        this.diagnosisList = diagnosisList;
    }
}
