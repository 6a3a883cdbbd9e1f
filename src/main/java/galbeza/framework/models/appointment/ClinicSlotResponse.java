/*
 * Response wrapper whose list of ClinicSlotData entries is read and replaced through a plain
 * getter and setter.
 */
package galbeza.framework.models.appointment;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class ClinicSlotResponse extends BaseApiResponse{



    private List<ClinicSlotData> data;

    public List<ClinicSlotData> getData() {
        return data;
    }

    public void setData(List<ClinicSlotData> data) {
        this.data = data;
    }
}
