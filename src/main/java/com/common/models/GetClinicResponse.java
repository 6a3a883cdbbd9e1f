/*
 * API response wrapper whose payload is a single ClinicData, read and written through plain
 * accessors.
 */
package com.common.models;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.ClinicData;

public class GetClinicResponse extends BaseApiResponse {
    private ClinicData data;

    public ClinicData getData() {
        return data;
    }

    public void setData(ClinicData data) {
        this.data = data;
    }

}
