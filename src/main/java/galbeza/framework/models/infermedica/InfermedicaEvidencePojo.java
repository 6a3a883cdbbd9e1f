/*
 * One evidence entry: an item id paired with a chosen choice, carried in JSON as choice_id.
 */
package galbeza.framework.models.infermedica;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfermedicaEvidencePojo implements Serializable {
    public String id;
    @SerializedName("choice_id")
    public String choiceId;
}
