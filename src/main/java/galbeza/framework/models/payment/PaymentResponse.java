/*
 * Payment API response whose payload is a flat string-to-string map, read and written directly
 * through the public data field.
 */
package galbeza.framework.models.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import galbeza.framework.models.BaseApiResponse;

public class PaymentResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    public HashMap<String, String> data;
}
