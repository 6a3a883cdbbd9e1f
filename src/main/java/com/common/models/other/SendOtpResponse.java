/*
 * Wraps an OTPData payload with no setter, so only reflection fills it.
 */
package com.common.models.other;

import galbeza.framework.models.BaseApiResponse;

public class SendOtpResponse extends BaseApiResponse {
    private OTPData data;

    public OTPData getData() {
        return data;
    }
}
