/*
 * Response envelope for the list of bill-generator users. The package-private data field has
 * neither @Expose nor @SerializedName, so Gson matches it by its field name.
 */
package galbeza.framework.models.billing;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class BillGeneratedByResponse extends BaseApiResponse {
   List<BillGeneratedByData> data;

    public List<BillGeneratedByData> getData() {
        return data;
    }

    public void setData(List<BillGeneratedByData> data) {
        this.data = data;
    }
}
