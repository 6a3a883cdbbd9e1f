/*
 * Callback that hands one chosen phone number back to its implementer.
 */
package com.raltatro.receptionists.Activity.interfaces;

public interface OnPhoneNumberPicked {

    public void onPick(String phoneNumber);
}
