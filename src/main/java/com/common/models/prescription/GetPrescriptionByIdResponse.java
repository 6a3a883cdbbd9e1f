/*
 * Wraps a single PrescriptionData fetched by id with the fields inherited from BaseApiResponse;
 * the payload is null when absent.
 */
package com.common.models.prescription;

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
