/*
 * Response wrapper that holds one BankDetails object in its public data field.
 */
package galbeza.framework.models.physician;

import galbeza.framework.models.BaseApiResponse;

public class BankDetailResponse extends BaseApiResponse {
    public BankDetails data;
}
