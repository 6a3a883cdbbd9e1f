/*
 * API response wrapper whose "data" JSON field maps to one BillTemplateData, read and written
 * through plain accessors.
 */
package com.common.models.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class BillTemplateResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private BillTemplateData data;

    public BillTemplateData getData() {
        return data;
    }

    public void setData(BillTemplateData data) {
        this.data = data;
    }
}
