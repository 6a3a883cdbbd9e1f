/*
 * Wraps a single CheckDependentData payload in the common API response base, read and replaced
 * through a plain getter and setter.
 */
package galbeza.framework.models.patient.depepndent;

import galbeza.framework.models.BaseApiResponse;

public class CheckDependentResponse extends BaseApiResponse {

    private CheckDependentData data;

    public CheckDependentData getData() {
        return data;
    }

    public void setData(CheckDependentData data) {
        this.data = data;
    }
}
