/*
 * Gson model holding one specialization label; CollectionUtils.getSpecializationToString joins a
 * list of these into one line, skipping empty labels.
 */
package galbeza.framework.models.specialization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecializationData implements Serializable {
    @Expose
    @SerializedName("specialization")
    private String specialization;

    public String getSpecialization() {
        return specialization;
    }
}
