/*
 * Pairs the BaseApiResponse fields with a VerifyOtpData payload under "data", null when absent.
 */
package com.common.models.login;

import galbeza.framework.models.BaseApiResponse;

public class VerifyOtpResponse extends BaseApiResponse {
    private VerifyOtpData data;

    public VerifyOtpData getData() {
        return data;
    }

    public void setData(VerifyOtpData data) {
        this.data = data;
    }
}
