/*
 * Groups the parts of a patient summary: the latest prescription summary, today's vitals, grouped
 * vital charts, growth chart entries, past prescriptions and recommended medications. Each field
 * is read from JSON by its exact name, and any list stays null when its key is missing.
 */
package com.common.models.prescription;

import com.common.models.recommended_medicines.RecommendedMedication;

import java.util.List;

import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.ui.Vital;

/**
 * PatientSummaryResponse caches this object as JSON keyed by patient, so renaming a field such as
 * toDaysVitals or grownthChartEntries stops entries that are already cached from filling it.
 */
public class PatientSummaryData {
    /**
     * This is the same type that LatestPrescriptionResponse caches on its own under a separate
     * key.
     */
    private LatestPrescriptionData prescriptionSummary;
    private List<Vital> toDaysVitals;
    private List<GroupedVitalChartData> vitalChartList;
    /**
     * Uses ChartEntryPojo, whose getValue reports a null value as 0.0.
     */
    private List<ChartEntryPojo> grownthChartEntries;
    private List<PrescriptionData> pastPrescriptions;
    private List<RecommendedMedication> recommendedMedications;


    public LatestPrescriptionData getPrescriptionSummary() {
        return prescriptionSummary;
    }

    public void setPrescriptionSummary(LatestPrescriptionData prescriptionSummary) {
        this.prescriptionSummary = prescriptionSummary;
    }


    public List<GroupedVitalChartData> getVitalChartList() {
        return vitalChartList;
    }

    public void setVitalChartList(List<GroupedVitalChartData> vitalChartList) {
        this.vitalChartList = vitalChartList;
    }

    public List<ChartEntryPojo> getGrownthChartEntries() {
        return grownthChartEntries;
    }

    public void setGrownthChartEntries(List<ChartEntryPojo> grownthChartEntries) {
        this.grownthChartEntries = grownthChartEntries;
    }

    public List<PrescriptionData> getPastPrescriptions() {
        return pastPrescriptions;
    }

    public void setPastPrescriptions(List<PrescriptionData> pastPrescriptions) {
        this.pastPrescriptions = pastPrescriptions;
    }

    public List<RecommendedMedication> getRecommendedMedications() {
        return recommendedMedications;
    }

    public void setRecommendedMedications(List<RecommendedMedication> recommendedMedications) {
        this.recommendedMedications = recommendedMedications;
    }

    public List<Vital> getToDaysVitals() {
        return toDaysVitals;
    }

    public void setToDaysVitals(List<Vital> toDaysVitals) {
        this.toDaysVitals = toDaysVitals;
    }
}
