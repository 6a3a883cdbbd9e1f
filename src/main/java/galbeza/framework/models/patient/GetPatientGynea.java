/*
 * Response wrapper whose data field holds a PatientGynea record. The field has no annotation, so
 * Gson keys it by the field name.
 */
package galbeza.framework.models.patient;

import galbeza.framework.models.BaseApiResponse;

public class GetPatientGynea extends BaseApiResponse {
    private PatientGynea data;

    public PatientGynea getData() {
        return data;
    }

    public void setData(PatientGynea data) {
        this.data = data;
    }


}
