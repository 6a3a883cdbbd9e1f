/*
 * Wraps a single PrescriptionData payload in the common API response base, read and replaced
 * through its getter and setter.
 */
package galbeza.framework.models.prescriptions;

import galbeza.framework.models.BaseApiResponse;

public class CreatePrescriptionResponse extends BaseApiResponse {

    private PrescriptionData data;

    public PrescriptionData getData() {
        return data;
    }

    public void setData(PrescriptionData data) {
        this.data = data;
    }

}
