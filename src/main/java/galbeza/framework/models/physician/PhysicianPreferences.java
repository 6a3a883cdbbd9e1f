/*
 * Stores display settings as primitive fields: a numeric medicine view type and boolean switches
 * for generic medicine names, footer clinic name, qualification, registration number and services.
 * Because these are primitives, an unset value reads as 0 or false rather than null, so a missing
 * setting behaves as switched off. Each field has a plain getter and setter with no checks, and
 * Serializable allows the object to be passed in serialized form.
 */
package galbeza.framework.models.physician;

import java.io.Serializable;

public class PhysicianPreferences implements Serializable {
    /**
     * Stored and returned as a raw int with no range check, and it is 0 until it is set.
     */
    private int medicineViewType;
    private boolean showMedicineGeneric;
    private boolean showFooterClinicName;
    private boolean showFooterQualification;
    private boolean showFooterRegistrationNumber;
    private boolean allowServices;

    public int getMedicineViewType() {
        return medicineViewType;
    }

    public void setMedicineViewType(int medicineViewType) {
        this.medicineViewType = medicineViewType;
    }

    public boolean isShowFooterClinicName() {
        return showFooterClinicName;
    }

    public void setShowFooterClinicName(boolean showFooterClinicName) {
        this.showFooterClinicName = showFooterClinicName;
    }

    public boolean isShowFooterQualification() {
        return showFooterQualification;
    }

    public void setShowFooterQualification(boolean showFooterQualification) {
        this.showFooterQualification = showFooterQualification;
    }

    public boolean isShowFooterRegistrationNumber() {
        return showFooterRegistrationNumber;
    }

    public void setShowFooterRegistrationNumber(boolean showFooterRegistrationNumber) {
        this.showFooterRegistrationNumber = showFooterRegistrationNumber;
    }

    public boolean isShowMedicineGeneric() {
        return showMedicineGeneric;
    }

    public void setShowMedicineGeneric(boolean showMedicineGeneric) {
        this.showMedicineGeneric = showMedicineGeneric;
    }

    public boolean isAllowServices() {
        return allowServices;
    }

    public void setAllowServices(boolean allowServices) {
        this.allowServices = allowServices;
    }
}
