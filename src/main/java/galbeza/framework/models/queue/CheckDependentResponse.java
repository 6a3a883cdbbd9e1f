/*
 * Carries a single CheckDependentData as the data payload, on top of the fields of
 * BaseApiResponse.
 */
package galbeza.framework.models.queue;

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
