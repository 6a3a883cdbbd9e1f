/*
 * Holds one QueueData read from the JSON key "data", plus the fields the BaseApiResponse base
 * class carries.
 */
package com.common.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.queue.QueueData;

public class AddToQueueResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private QueueData data;
}
