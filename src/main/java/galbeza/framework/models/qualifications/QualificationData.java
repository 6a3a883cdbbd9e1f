/*
 * Gson model of one qualification, an id with its display name; it has no setters, so both fields
 * are filled only when Gson parses a reply.
 */
package galbeza.framework.models.qualifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QualificationData implements Serializable {
    @Expose
    @SerializedName("qualificationId")
    private String qualificationId;
    @Expose
    @SerializedName("qualificationName")
    private String qualificationName;

    public String getQualificationId() {
        return qualificationId;
    }

    public String getQualificationName() {
        return qualificationName;
    }
}
