/*
 * List response whose data array holds the symptoms, each carrying its own id.
 */
package galbeza.framework.models.infermedica;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class SymptomResponse extends BaseApiResponse {
    public List<InfermedicaSymptomData> data;
}
