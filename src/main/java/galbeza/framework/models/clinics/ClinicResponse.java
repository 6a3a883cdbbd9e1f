/*
 * Response envelope for a clinic list, which Gson reads into a List of ClinicData stored under the
 * field name data.
 */
package galbeza.framework.models.clinics;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class ClinicResponse extends BaseApiResponse {

    private List<ClinicData> data;

    public List<ClinicData> getData() {
        return data;
    }

    public void setData(List<ClinicData> data) {
        this.data = data;
    }
}
