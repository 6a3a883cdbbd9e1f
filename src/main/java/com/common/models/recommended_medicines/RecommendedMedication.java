/*
 * Pairs one medicine with three counts and turns the counts above zero into a short tag line for
 * display. Being Serializable it can travel in a Bundle or Intent, which at runtime also needs the
 * MedicineData object to be serializable.
 */
package com.common.models.recommended_medicines;

import java.io.Serializable;

import galbeza.framework.models.MedicineData;

public class RecommendedMedication implements Serializable {

    private MedicineData medication;
    private int patientCurrentMedicinesCount;
    private int patientCronicMedicinesCount;
    private int physicianRecommendedMedicinesCount;

    public MedicineData getMedication() {
        return medication;
    }

    public void setMedication(MedicineData medication) {
        this.medication = medication;
    }

    public int getPatientCurrentMedicinesCount() {
        return patientCurrentMedicinesCount;
    }

    public void setPatientCurrentMedicinesCount(int patientCurrentMedicinesCount) {
        this.patientCurrentMedicinesCount = patientCurrentMedicinesCount;
    }

    public int getPatientCronicMedicinesCount() {
        return patientCronicMedicinesCount;
    }

    public void setPatientCronicMedicinesCount(int patientCronicMedicinesCount) {
        this.patientCronicMedicinesCount = patientCronicMedicinesCount;
    }

    public int getPhysicianRecommendedMedicinesCount() {
        return physicianRecommendedMedicinesCount;
    }

    public void setPhysicianRecommendedMedicinesCount(int physicianRecommendedMedicinesCount) {
        this.physicianRecommendedMedicinesCount = physicianRecommendedMedicinesCount;
    }

    /**
     * Appends one tag per count above zero, in the fixed order current, chronic, recommended, each
     * followed by two spaces; counts of zero or below add nothing, so all-zero counts give an
     * empty string. Example: counts 2, 0 and 1 give "#Current Medicine(2)  #Recommended
     * Medicine(1)  ", trailing spaces included.
     */
    public String getMetaString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (patientCurrentMedicinesCount > 0) {
            stringBuilder.append("#Current Medicine(" + patientCurrentMedicinesCount + ")  ");
        }
        if (patientCronicMedicinesCount > 0) {
            stringBuilder.append("#Chronic Medicine(" + patientCronicMedicinesCount + ")  ");
        }
        if (physicianRecommendedMedicinesCount > 0) {
            stringBuilder.append("#Recommended Medicine(" + physicianRecommendedMedicinesCount + ")  ");
        }
        return stringBuilder.toString();
    }
}
