/*
 * Response holding a list of unavailability slots and a total count. A helper stamps one view type
 * onto every slot in the list.
 */
package galbeza.framework.models.doctor_uavailability;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.utility.CollectionUtils;

public class DoctorUnavailabilityResponse extends BaseApiResponse {

    private List<UpdateSlotData> data;

    private int totalCount;

    /**
     * The loop is skipped when CollectionUtils.isNotEmpty reports no data. Otherwise every slot
     * gets the same viewType, replacing any value it held before.
     */
    public void setViewType(int viewType) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (UpdateSlotData item : data) {
                item.setViewType(viewType);
            }
        }
    }
    public List<UpdateSlotData> getData() {
        return data;
    }

    public void setData(List<UpdateSlotData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
