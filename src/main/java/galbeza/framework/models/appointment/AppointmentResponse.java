/*
 * Response wrapper with a public AppointmentData field and a private InfermedicaQueryResponse
 * field.
 */
package galbeza.framework.models.appointment;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.infermedica.InfermedicaQueryResponse;

public class AppointmentResponse extends BaseApiResponse {
    public AppointmentData data;
    private InfermedicaQueryResponse selfAssesmentData;
}
