/*
 * Wraps a dependent-check result as the CheckDependentData payload of the shared API response
 * type, with a getter and setter for it.
 */
package com.raltatro.receptionists.models.others;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.depepndent.CheckDependentData;

public class CheckDependentResponse extends BaseApiResponse {

    private CheckDependentData data;

    public CheckDependentData getData() {
        return data;
    }

    public void setData(CheckDependentData data) {
        this.data = data;
    }
}
