/*
 * Relationship type with ids and a name, linking to its male and female opposite relationships as
 * nested RelationData objects. The JSON can therefore nest to any depth.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class RelationData extends BaseApiData {
    @SerializedName("relationShipId")
    @Expose
    private String relationShipId;
    @SerializedName("snomedId")
    @Expose
    private String snomedId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("maleOppositeRelationShipData")
    @Expose
    private RelationData maleOppositeRelationShipData;
    @SerializedName("femaleOppositeRelationShipData")
    @Expose
    private RelationData femaleOppositeRelationShipData;


    /**
     * Returns the name alone, or null when no name was parsed.
     */
    @Override
    public String toString() {
        return name ;
    }
}
