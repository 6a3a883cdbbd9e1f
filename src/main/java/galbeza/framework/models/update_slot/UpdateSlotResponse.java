package galbeza.framework.models.update_slot;

import galbeza.framework.models.doctor_uavailability.DoctorUnavailabilityResponse;

/**
 * A page of slot-limit rules; the same shape as the blocked-slot list.
 */
public class UpdateSlotResponse extends DoctorUnavailabilityResponse {
}
