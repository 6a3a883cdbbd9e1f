/*
 * Carries the result of generating a prescription PDF and stores the prescription, together with
 * the prescription id from that result, in Preferences per queue, so both can be read back or
 * cleared together.
 */
package com.common.models.prescription;

import android.text.TextUtils;

import com.google.gson.Gson;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.Preferences;

public class GeneratePdfResponse extends BaseApiResponse {
    private GenerateTestPdfData data;

    public GenerateTestPdfData getData() {
        return data;
    }

    public void setData(GenerateTestPdfData data) {
        this.data = data;
    }

    /**
     * The parameter shadows the field, so this.data is the PDF result. For queueId "q7" the
     * prescription goes under "saved_prescriptionq7" and, only when a result is present, its id
     * goes under "saved_prescription_idq7".
     */
    public void save(PrescriptionData data) {
        //save the prescription in Shared Preference
        String json = new Gson().toJson(data);
        Preferences.saveData("saved_prescription" + data.getQueueId(), json);
        if (this.data != null) {
            String prescriptionId = this.data.getPrescriptionId();
            Preferences.saveData("saved_prescription_id" + data.getQueueId(), prescriptionId);
        }
    }

    public static String getSavedPrescriptionId(String queueId) {
        // Returns "" when no id was saved.
        return Preferences.getData("saved_prescription_id" + queueId, "");
    }

    public static PrescriptionData getSavedPrescription(String queueId) {
        String json = Preferences.getData("saved_prescription" + queueId, "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, PrescriptionData.class);
        }
        return null;
    }

    public static void delete(String queueId) {
        Preferences.removeData("saved_prescription_id" + queueId);
        Preferences.removeData("saved_prescription" + queueId);
    }
}
