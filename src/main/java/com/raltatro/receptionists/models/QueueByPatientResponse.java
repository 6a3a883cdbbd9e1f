/*
 * API response whose data field holds one PatientQueueData.
 */
package com.raltatro.receptionists.models;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.queue.PatientQueueData;

public class QueueByPatientResponse extends BaseApiResponse {
    public PatientQueueData data;
}
