/*
 * Read-only OTPData payload of an API response; no setter assigns it.
 */
package com.raltatro.receptionists.models.others;

import galbeza.framework.models.BaseApiResponse;

public class SendOtpResponse extends BaseApiResponse {
    private OTPData data;

    public OTPData getData() {
        return data;
    }
}
