/*
 * A response carrying one AccountData under the JSON key "data"; getData returns null when that
 * key is absent.
 */
package galbeza.framework.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class AccountDataResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private AccountData data;

    public AccountData getData() {
        return data;
    }
}
