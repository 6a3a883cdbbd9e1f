/*
 * Wraps a list of PhysicianReferenceData as the response payload, and the getter returns the list
 * as stored, which may be null.
 */
package galbeza.framework.models.physician.reference;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class PhysicianReferenceResponse extends BaseApiResponse {

    private List<PhysicianReferenceData> data;

    public List<PhysicianReferenceData> getData() {
        return data;
    }

    public void setData(List<PhysicianReferenceData> data) {
        this.data = data;
    }
}
