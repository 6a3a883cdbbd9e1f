/*
 * Exercises ClinicRuleUtil, which decides whether a clinic charge rule applies to the active
 * prescription. Also covers the cached rule response, the visit-purpose request builder and
 * EnterTokenizer. Prescriptions and rules are built from JSON by the helpers.
 * getLastPrescriptionTime returns the time since an earlier visit that the rule's condition type
 * admits, or 0 when none does. isRuleApplied checks the follow-up flag, the visit purpose and the
 * conditions against that elapsed time and the medicines. Both calls also set a score or a name on
 * the rule they are given.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicChargesRuleResponse;
import com.common.tokenizers.EnterTokenizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.JsonUtil;

/**
 * The clinic charge rules that price a bill, the visit purposes request, and the newline tokenizer
 * of the medicine fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicRulesTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /**
     * Builds the JSON by concatenation, with medicines inserted raw between brackets: "" gives an
     * empty medications list, and each medicine must be a complete JSON object.
     */
    private static PrescriptionData prescription(String clinicId, String physicianId, long created, String medicines) {
        return JsonUtil.parseJson("{\"clinicId\":\"" + clinicId + "\",\"physicianId\":\"" + physicianId
                + "\",\"created\":" + created + ",\"medications\":[" + medicines + "]}", PrescriptionData.class);
    }

    private static ClinicChargesRuleData rule(String json) {
        return JsonUtil.parseJson(json, ClinicChargesRuleData.class);
    }

    /**
     * One rule condition as JSON. parameterType and operatorType are numeric codes, the value is
     * always sent as a string, and or sets isOrCondition.
     */
    private static String condition(int parameterType, int operator, String value, boolean or) {
        return "{\"parameterType\":" + parameterType + ",\"operatorType\":" + operator + ",\"parameterValue\":\"" + value
                + "\",\"isOrCondition\":" + or + "}";
    }

    @Test
    public void lastPrescriptionTimeFollowsTheConditionType() {
        // The active visit is now, at clinic c1 with physician ph1; the past visits are c2/ph1
        // five days ago and c1/ph2 two days ago.
        PrescriptionData active = prescription("c1", "ph1", System.currentTimeMillis(), "");
        List<PrescriptionData> past = Arrays.asList(
                prescription("c2", "ph1", System.currentTimeMillis() - 5 * DAY, ""),
                prescription("c1", "ph2", System.currentTimeMillis() - 2 * DAY, ""));
        List<String> clinicsOfPhysician = Arrays.asList("c1", "c2");
        List<String> none = Collections.emptyList();

        // This clinic, this doctor: neither past visit counts.
        ClinicChargesRuleData sameBoth = rule("{\"additionalConditionType\":4}");
        // Type 4 asks for the same clinic and the same physician; neither past visit matches both,
        // so the result is 0.
        assertEquals(0, ClinicRuleUtil.getLastPrescriptionTime(clinicsOfPhysician, none, none, none, sameBoth, active, past));
        // All clinics, this doctor: the c2 visit five days ago counts.
        ClinicChargesRuleData allClinics = rule("{\"additionalConditionType\":3}");
        // With type 3 the c2 visit counts because c2 is in the physician's clinic list. Elapsed is
        // about 5 × 86400000 = 432000000 ms, with a minute's slack for the time between building
        // the data and the call.
        long elapsed = ClinicRuleUtil.getLastPrescriptionTime(clinicsOfPhysician, none, none, none, allClinics, active, past);
        assertTrue(elapsed >= 5 * DAY && elapsed < 5 * DAY + 60000);
        // The same call stores a score of 1 on the rule object itself.
        assertEquals(Integer.valueOf(1), allClinics.getScore());
        // This clinic, all doctors: the ph2 visit counts when ph2 is one of the clinic's doctors.
        ClinicChargesRuleData thisClinic = rule("{\"additionalConditionType\":2}");
        // Now the third argument lists ph1 and ph2 as the clinic's doctors, so the c1/ph2 visit
        // counts, about 2 × 86400000 = 172800000 ms ago.
        elapsed = ClinicRuleUtil.getLastPrescriptionTime(none, none, Arrays.asList("ph1", "ph2"), none, thisClinic, active, past);
        assertTrue(elapsed >= 2 * DAY && elapsed < 2 * DAY + 60000);
    }

    @Test
    public void followUpTimeConditionsNeedAFollowUpRuleAndAnEarlierVisit() {
        // Created at 0, so only the elapsed-time argument drives the time conditions.
        PrescriptionData active = prescription("c1", "ph1", 0, "");
        // Parameter 4 with operator 2 and a seven-day value; the assertions show it passes at 2
        // days and fails at 8, acting as an upper bound.
        String withinAWeek = "{\"isFollowUp\":true,\"conditions\":[" + condition(4, 2, String.valueOf(7 * DAY), false) + "]}";

        ClinicChargesRuleData followUp = rule(withinAWeek);
        // Applying the follow-up rule also names it "Follow up".
        assertTrue(ClinicRuleUtil.isRuleApplied(followUp, 2 * DAY, active));
        assertEquals("Follow up", followUp.getName());
        assertFalse(ClinicRuleUtil.isRuleApplied(rule(withinAWeek), 8 * DAY, active));
        // An elapsed time of 0 stands for no earlier visit, and it fails even though 0 is under
        // the bound.
        assertFalse(ClinicRuleUtil.isRuleApplied(rule(withinAWeek), 0, active));
        // "true" occurs only in isFollowUp, so the replace clears that flag, and the same time
        // condition then rejects the rule.
        assertFalse(ClinicRuleUtil.isRuleApplied(rule(withinAWeek.replace("true", "false")), 2 * DAY, active));
        // Operator 3 with the same value passes at 8 days, acting as a lower bound.
        ClinicChargesRuleData afterAWeek = rule("{\"isFollowUp\":true,\"conditions\":[" + condition(4, 3, String.valueOf(7 * DAY), false) + "]}");
        assertTrue(ClinicRuleUtil.isRuleApplied(afterAWeek, 8 * DAY, active));
    }

    @Test
    public void medicineConditionsAndOrConditions() {
        // A medicine without a pain type counts as painful (code 1); each match adds to the score.
        PrescriptionData active = prescription("c1", "ph1", 0, "{\"medicineName\":\"A\"},{\"medicineName\":\"B\",\"painType\":2},{\"vaccineId\":\"v1\"}");
        // A and the vaccine row both lack a pain type and B has type 2, so parameter 6 with "1"
        // matches two rows, giving the score of 2.
        ClinicChargesRuleData painful = rule("{\"conditions\":[" + condition(6, 1, "1", false) + "]}");
        assertTrue(ClinicRuleUtil.isRuleApplied(painful, 0, active));
        assertEquals(Integer.valueOf(2), painful.getScore());

        // A failed OR condition does not reject the rule when another passes; a failed AND one does.
        assertTrue(ClinicRuleUtil.isRuleApplied(rule("{\"conditions\":[" + condition(5, 1, "v9", true) + ","
                + condition(5, 1, "v1", false) + "]}"), 0, active));
        // Parameter 5 compares vaccine ids. In the previous assertion v9 fails but is an OR
        // condition while v1 passes. Here both conditions are AND, so v9 failing rejects the rule.
        assertFalse(ClinicRuleUtil.isRuleApplied(rule("{\"conditions\":[" + condition(5, 1, "v1", false) + ","
                + condition(5, 1, "v9", false) + "]}"), 0, active));
    }

    @Test
    public void ruleWithoutConditionsAppliesToNewConsultationsOnly() {
        PrescriptionData active = prescription("c1", "ph1", 0, "");
        // No conditions and not a follow-up: with visit purpose code 1 the rule applies and is
        // named "New".
        ClinicChargesRuleData consultation = rule("{\"isFollowUp\":false,\"visitPurposeData\":{\"code\":1}}");
        assertTrue(ClinicRuleUtil.isRuleApplied(consultation, 0, active));
        assertEquals("New", consultation.getName());
        // Visit purpose code 2, or isFollowUp true with code 1, each rejects a rule that has no
        // conditions.
        assertFalse(ClinicRuleUtil.isRuleApplied(rule("{\"isFollowUp\":false,\"visitPurposeData\":{\"code\":2}}"), 0, active));
        assertFalse(ClinicRuleUtil.isRuleApplied(rule("{\"isFollowUp\":true,\"visitPurposeData\":{\"code\":1}}"), 0, active));
    }

    @Test
    public void rulesSurviveMissingOrUnreadableData() {
        // A rule with neither name nor visit purpose still has a label.
        assertNotNull(rule("{\"charges\":100.0}").toString());
        // A reply that is not JSON leaves the cached rules as they were.
        ClinicChargesRuleResponse.parseJson("{\"error\":false,\"data\":[{\"name\":\"Consultation\",\"charges\":500.0}]}");
        // The valid reply before this is stored first. Non-JSON input must throw, and getSavedData
        // afterwards still returns the earlier "Consultation" rule.
        assertThrows(RuntimeException.class, () -> ClinicChargesRuleResponse.parseJson("<html>502 Bad Gateway</html>"));
        assertEquals("Consultation", ClinicChargesRuleResponse.getSavedData().getData().get(0).getName());
    }

    @Test
    public void visitPurposesAreAskedForThePatient() {
        // With false as the second argument, the request carries the patient id and leaves
        // physicianId out.
        HttpParamObject request = CommonApiRequestGenerator.getAppointmentVisitPurpose("pa2", false);
        assertEquals("pa2", request.getParameters().get("patientId"));
        assertFalse(request.getParameters().containsKey("physicianId"));
    }

    @Test
    public void enterTokenizerSplitsOnNewlines() {
        // EnterTokenizer treats "\n" as the separator between tokens.
        EnterTokenizer tokenizer = new EnterTokenizer();
        // In "a\n  bc" the token before cursor 6 starts at 4, past the newline and the two spaces.
        assertEquals(4, tokenizer.findTokenStart("a\n  bc", 6));
        // From 0 the token ends at the newline at 1; from 3 no newline follows, so it ends at the
        // text length 6.
        assertEquals(1, tokenizer.findTokenEnd("a\n  bc", 0));
        assertEquals(6, tokenizer.findTokenEnd("a\n  bc", 3));
        // A bare token gets a trailing newline; text that already ends in a newline plus spaces
        // comes back unchanged.
        assertEquals("bc\n", tokenizer.terminateToken("bc").toString());
        assertEquals("bc\n  ", tokenizer.terminateToken("bc\n  ").toString());
    }
}
