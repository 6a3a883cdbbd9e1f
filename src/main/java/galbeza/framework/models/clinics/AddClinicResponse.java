/*
 * Response to adding a clinic, which wraps a single ClinicData under the field name data beside
 * the base response fields.
 */
package galbeza.framework.models.clinics;

import galbeza.framework.models.BaseApiResponse;

public class AddClinicResponse extends BaseApiResponse {
    private ClinicData data;

    public ClinicData getData() {
        return data;
    }

    public void setData(ClinicData data) {
        this.data = data;
    }
}
