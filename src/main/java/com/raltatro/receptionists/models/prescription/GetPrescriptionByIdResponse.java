/*
 * Wraps one PrescriptionData payload, fetched by id, in the shared API response type with a getter
 * and setter.
 */
package com.raltatro.receptionists.models.prescription;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;

public class GetPrescriptionByIdResponse extends BaseApiResponse {

    private PrescriptionData data;

    public PrescriptionData getData() {
        return data;
    }

    public void setData(PrescriptionData data) {
        this.data = data;
    }
}
