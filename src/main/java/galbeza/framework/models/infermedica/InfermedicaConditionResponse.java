/*
 * Condition as returned with a result. Adds the JSON id under its own field name, plus a nullable
 * probability.
 */
package galbeza.framework.models.infermedica;

import com.google.gson.annotations.SerializedName;

public class InfermedicaConditionResponse extends InfermedicaConditionPojo {

    @SerializedName("id")
    public String infermedicaConditionId;
    public Double probability;

}
