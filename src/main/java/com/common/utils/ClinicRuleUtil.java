/*
 * Decides whether a clinic charges rule fits a prescription, raising the rule's score and
 * sometimes renaming it as it goes. getLastPrescriptionTime scans earlier prescriptions in the
 * scope given by the rule's additional condition type and returns the milliseconds since the first
 * match, or 0 when none matches. isRuleApplied takes that elapsed value as lastPrescriptionTime
 * and checks the rule's conditions against it and against the active prescription's medicines.
 * Both methods change the rule they are given, so its score and name build up across calls on the
 * same object.
 */
package com.common.utils;

import com.common.enums.AdditionalConditionType;
import com.common.enums.OperatorType;
import com.common.enums.PainType;
import com.common.enums.ParameterType;
import com.common.enums.VisitPurposeEnum;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicConditionData;
import com.common.models.billing.VaccineData;
import com.common.models.billing.VaccineDataResponse;

import java.util.Iterator;
import java.util.List;

import galbeza.framework.models.MedicineData;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;

public class ClinicRuleUtil {

    /**
     * Returns at the first match, so the order of prescrptionList decides which prescription is
     * used and the score is raised at most once per call. For example, a match created 3,600,000
     * ms before now, on the same millisecond clock, returns 3600000. Any condition type not
     * handled below, or no match at all, returns 0, which isRuleApplied reads as "no earlier
     * prescription".
     */
    public static long getLastPrescriptionTime(List<String> clinicIds,
                                               List<String> allClinicsId,
                                               List<String> clinicPhysicianIds,
                                               List<String> allPhysiciansId,
                                               ClinicChargesRuleData consultationRule,
                                               PrescriptionData activePrescription,
                                               List<PrescriptionData> prescrptionList) {
        long lastPrescriptionTime = 0;
        AdditionalConditionType conditionType = AdditionalConditionType.findByCode(consultationRule.getAdditionalConditionType());
        switch (conditionType) {
            case ALL_CLINIC_ALL_PHYSICIAN:
                for (PrescriptionData pd : prescrptionList) {
                    // In this scope only the clinic id is tested, against allClinicsId; the
                    // physician is not checked.
                    if (allClinicsId.contains(pd.getClinicId())) {
                        consultationRule.increaseScore();
                        lastPrescriptionTime = System.currentTimeMillis() - pd.getCreated();
                        return lastPrescriptionTime;
                    }
                }
                break;
            case THIS_CLINIC_ALL_PHYSICIAN:
                for (PrescriptionData pd : prescrptionList) {
                    // Same clinic as the active prescription, and a physician from
                    // clinicPhysicianIds.
                    if (activePrescription.getClinicId().equals(pd.getClinicId()) && clinicPhysicianIds.contains(pd.getPhysicianId())) {
                        consultationRule.increaseScore();
                        lastPrescriptionTime = System.currentTimeMillis() - pd.getCreated();
                        return lastPrescriptionTime;
                    }
                }
                break;
            case ALL_CLINIC_THIS_PHYSICIAN:
                for (PrescriptionData pd : prescrptionList) {
                    // Any clinic in clinicIds, but only the active prescription's physician.
                    if (clinicIds.contains(pd.getClinicId()) && activePrescription.getPhysicianId().equals(pd.getPhysicianId())) {
                        consultationRule.increaseScore();
                        lastPrescriptionTime = System.currentTimeMillis() - pd.getCreated();
                        return lastPrescriptionTime;
                    }
                }
                break;
            case THIS_CLINIC_THIS_PHYSICIAN:
                for (PrescriptionData pd : prescrptionList) {
                    if (activePrescription.getClinicId().equals(pd.getClinicId()) && activePrescription.getPhysicianId().equals(pd.getPhysicianId())) {
                        consultationRule.increaseScore();
                        lastPrescriptionTime = System.currentTimeMillis() - pd.getCreated();
                        return lastPrescriptionTime;
                    }
                }
                break;
        }
        return lastPrescriptionTime;
    }


    /**
     * Conditions combine like this: a failing non-OR condition returns false at once, and
     * otherwise the result is true if at least one condition was satisfied. For example, [AND met,
     * OR unmet] gives true, and [OR unmet, OR unmet] gives false. Score and name changes made by
     * earlier conditions stay on the rule even when a later condition makes the method return
     * false. With no conditions, only the new-consultation case below returns true.
     */
    public static boolean isRuleApplied(ClinicChargesRuleData consultationRule, long lastPrescriptionTime, PrescriptionData activePrescription) {
        boolean isOr = false;
        List<ClinicConditionData> clinicConditionList = consultationRule.getConditions();
        if (CollectionUtils.isNotEmpty(clinicConditionList)) {
            for (ClinicConditionData ccd : clinicConditionList) {
                boolean conditionSatisfy = false;
                ParameterType pt = ParameterType.findByType(ccd.getParameterType());
                if (pt != null) {

                    switch (pt) {
                        case LAST_PRESCRIPTION_TIME_DIFFERENCE:
                            // Time conditions count only for follow-up rules; on other rules they
                            // are never satisfied.
                            if (consultationRule.isFollowUp()) {
                                OperatorType ot = OperatorType.findByCode(ccd.getOperatorType());
                                if (ot != null) {
                                    // Example: value 604800000 with LESSTHAN and an elapsed time
                                    // of 86400000 is satisfied. An elapsed time equal to the value
                                    // satisfies neither operator, and 0 never satisfies either.
                                    long time = NumberUtils.convertToLong(ccd.getParameterValue());
                                    switch (ot) {
                                        case LESSTHAN:
                                            if (lastPrescriptionTime != 0 && lastPrescriptionTime < time) {
                                                conditionSatisfy = true;
                                                consultationRule.increaseScore();
                                                consultationRule.setName("Follow up");
                                            }
                                            break;
                                        case GREATERTHAN:
                                            if (lastPrescriptionTime != 0 && lastPrescriptionTime > time) {
                                                conditionSatisfy = true;
                                                consultationRule.increaseScore();
                                                consultationRule.setName("Follow up");

                                            }
                                            break;
                                    }
                                }
                            }
                            break;
                        case PAIN_TYPE:
                            List<MedicineData> medicines = activePrescription.getMedications();
                            if (ccd.getParameterValue() != null && CollectionUtils.isNotEmpty(medicines)) {
                                // Every medicine is checked, with no break, so two matching
                                // medicines raise the score twice.
                                for (MedicineData md : medicines) {
                                    Integer painType = md.getPainType();
                                    if (painType == null) {
                                        // A medicine with no pain type counts as PAIN_FULL, so a
                                        // condition on that code also matches unset medicines.
                                        painType = PainType.PAIN_FULL.getCode();
                                    }
                                    if (NumberUtils.convertToInteger(ccd.getParameterValue()).equals(painType)) {
                                        consultationRule.increaseScore();
                                        conditionSatisfy = true;
                                    }
                                }
                            }
                            break;
                        case VACCINE_ID:
                            medicines = activePrescription.getMedications();
                            if (ccd.getParameterValue() != null && CollectionUtils.isNotEmpty(medicines)) {
                                for (MedicineData md : medicines) {
                                    // The condition value must equal the vaccine id exactly, case
                                    // included. The lookup for the display name below ignores
                                    // case.
                                    if (ccd.getParameterValue().equals(md.getVaccineId())) {
                                        consultationRule.increaseScore();
                                        VaccineDataResponse vaccineDataResponse = VaccineDataResponse.getSavedData();
                                        if (vaccineDataResponse != null) {
                                            List<VaccineData> list = vaccineDataResponse.getData();
                                            if (CollectionUtils.isNotEmpty(list)) {
                                                for (VaccineData vd : list) {
                                                    // The first saved vaccine with this id names the
                                                    // rule. If there is no saved data or no match, the
                                                    // name stays as it was, but the condition still
                                                    // counts as satisfied.
                                                    if (md.getVaccineId().equalsIgnoreCase(vd.getVaccineId())) {
                                                        consultationRule.setName(vd.getName());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        conditionSatisfy = true;

                                    }
                                }
                            }
                            break;
                    }
                }
                // A failed condition that is not an OR condition rejects the whole rule
                if (!ccd.getIsOrCondition() && !conditionSatisfy) {
                    return false;
                }
                // Records that at least one condition held; this is what an all-OR list returns
                // when it gets to the end.
                if (conditionSatisfy) {
                    isOr = true;
                }
            }
        } else {
            // With no conditions, only a non-follow-up rule whose visit purpose code equals
            // CONSULTATION applies, and it is named "New".
            if (!consultationRule.isFollowUp() && consultationRule.getVisitPurposeData() != null && consultationRule.getVisitPurposeData().getCode() == VisitPurposeEnum.CONSULTATION.getCode()) {
                consultationRule.setName("New");
                consultationRule.increaseScore();
                return true;
            } else {
                isOr = false;
            }
        }
        return isOr;
    }
}
