/*
 * Pairs a date string with a doctor's note; unlike the other responses here it does not extend
 * BaseApiResponse.
 */
package com.common.models.prescription;

public class DateWiseDoctorsNoteResponse {
    private String date;
    private String doctoresNote;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDoctoresNote() {
        return doctoresNote;
    }

    public void setDoctoresNote(String doctoresNote) {
        this.doctoresNote = doctoresNote;
    }
}
