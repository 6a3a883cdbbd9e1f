package com.raltatro.receptionists.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for a queue entry's presence: a PresenceStatus code (0 initial, 1 present, 2 absent).
 */
public class ChangePresenceStatus {
    @Expose
    @SerializedName("queueId")
    private String queueId;
    @Expose
    @SerializedName("presenceStatus")
    private Integer presenceStatus;

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setPresenceStatus(Integer presenceStatus) {
        this.presenceStatus = presenceStatus;
    }
}
