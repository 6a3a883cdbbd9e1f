package com.raltatro.receptionists.models.others;

/**
 * The app's SendOtpResponse payload; the same data as the shared OTPData.
 */
public class OTPData extends com.common.models.other.OTPData {
}
