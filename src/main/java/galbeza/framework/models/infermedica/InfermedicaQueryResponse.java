/*
 * Reply wrapper whose data field carries the query result object.
 */
package galbeza.framework.models.infermedica;

import galbeza.framework.models.BaseApiResponse;

public class InfermedicaQueryResponse extends BaseApiResponse {
    public InfermedicaQueryData data;
}
