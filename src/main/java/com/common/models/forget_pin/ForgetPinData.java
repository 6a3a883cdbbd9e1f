package com.common.models.forget_pin;

import com.common.models.other.OTPData;

/**
 * The new PIN sent by a forgot-PIN request, shaped like any one-time password reply.
 */
public class ForgetPinData extends OTPData {
}
