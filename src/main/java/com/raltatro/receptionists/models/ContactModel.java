package com.raltatro.receptionists.models;

/**
 * A device contact: its display name and first phone number.
 */
public class ContactModel {
    private String displayName;
    private String phoneNumber;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
