/*
 * Plain holder that pairs a patient's name with the link to that patient's prescription PDF.
 */
package com.raltatro.receptionists.models.others;

public class PdfPrescriptionData {

    private String patientName;
    private String pdfUrl;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }
}
