/*
 * Holds the OTP verification payload, with one slot each for a patient, physician, receptionist
 * and marketing user record. Nothing here keeps more than one from being set, so callers must
 * check each getter for null.
 */
package com.common.models.login;

import com.common.models.MarketingUser;

import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.receptionist.ReceptionistData;

public class VerifyOtpData {
    /**
     * Unannotated fields map to JSON keys of the same names, so renaming one changes which key it
     * reads.
     */
    private PatientData patientData;
    private PhysicianData physicianData;
    private ReceptionistData receptionistData;
    /**
     * The JSON key is "marketingUserData", not the type name.
     */
    private MarketingUser marketingUserData;

    public ReceptionistData getReceptionistData() {
        return receptionistData;
    }

    public void setReceptionistData(ReceptionistData receptionistData) {
        this.receptionistData = receptionistData;
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public void setPhysicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }

    public PatientData getPatientData() {
        return patientData;
    }

    public void setPatientData(PatientData patientData) {
        this.patientData = patientData;
    }

    public MarketingUser getMarketingUserData() {
        return marketingUserData;
    }

    public void setMarketingUserData(MarketingUser marketingUserData) {
        this.marketingUserData = marketingUserData;
    }
}
