/*
 * Adds a ForgetPinData payload, read by the field name "data", to BaseApiResponse.
 */
package com.common.models.forget_pin;

import galbeza.framework.models.BaseApiResponse;

public class ForgetPinResponse extends BaseApiResponse {
    ForgetPinData data;

    public ForgetPinData getData() {
        return data;
    }

    public void setData(ForgetPinData data) {
        this.data = data;
    }
}
