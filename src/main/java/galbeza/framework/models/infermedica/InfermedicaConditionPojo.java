/*
 * Condition record built on BaseApiData. Gson reads common_name into commonName, and the other
 * fields use JSON keys equal to their Java names.
 */
package galbeza.framework.models.infermedica;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiData;

public class InfermedicaConditionPojo extends BaseApiData {
    public String name;
    @SerializedName("common_name")
    public String commonName;
    public String acuteness;
    public String triageLevel;
    public String sexFilter;
    public String severity;
    public String prevalence;
    public List<String> categories;
    /**
     * Nested extras object carrying the condition's code and hint.
     */
    public InfermedicaExtraPojo extras;
}
