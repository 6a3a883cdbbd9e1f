package com.raltatro.receptionists.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.QueueBroadCastData;

/**
 * One page of the clinic's queue broadcasts; totalCount is the number over all pages.
 */
public class QueueBroadCastResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private List<QueueBroadCastData> data;
    @Expose
    @SerializedName("totalCount")
    private int totalCount;

    public List<QueueBroadCastData> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
