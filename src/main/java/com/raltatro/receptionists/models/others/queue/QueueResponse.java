/*
 * Holds the queue API payload as a list of DoctorHeader entries, each grouping a physician with a
 * patient queue and session.
 */
package com.raltatro.receptionists.models.others.queue;

import com.raltatro.receptionists.models.others.DoctorHeader;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class QueueResponse extends BaseApiResponse {

    private List<DoctorHeader> data;

    public List<DoctorHeader> getData() {
        return data;
    }

    public void setData(List<DoctorHeader> data) {
        this.data = data;
    }
}
