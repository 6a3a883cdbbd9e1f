/*
 * Wraps a list of PdfPrescriptionData entries, one name and PDF link each, as an API response
 * payload.
 */
package com.raltatro.receptionists.models.others;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class PdfPrescriptionResponse extends BaseApiResponse {

    private List<PdfPrescriptionData> data;

    public List<PdfPrescriptionData> getData() {
        return data;
    }

    public void setData(List<PdfPrescriptionData> data) {
        this.data = data;
    }
}
