/*
 * Request envelope that wraps the query input with a list of conditions and the patient, queue and
 * appointment ids. covid is primitive and defaults to false.
 */
package galbeza.framework.models.infermedica;

import java.util.List;

import galbeza.framework.models.BaseApiData;

public class InfermedicaQueryDataRequest extends BaseApiData {

    public InfermedicaQueryRequest queryRequest;
    public List<InfermedicaConditionResponse> conditions;
    public boolean covid;
    public String patientId;
    public String queueId;
    public String appointmentId;
}
