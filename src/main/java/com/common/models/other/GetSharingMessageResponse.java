/*
 * Gson reply whose "data" is a single string, read through getData; it is null if the key is
 * missing.
 */
package com.common.models.other;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class GetSharingMessageResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
