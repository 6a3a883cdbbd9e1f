/*
 * Response wrapper holding a list of relationship types under data. It has no accessors, so Gson
 * fills the list by reflection.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class RelationDataResponse extends BaseApiResponse {
    @SerializedName("data")
    @Expose
    private List<RelationData> data;

}
