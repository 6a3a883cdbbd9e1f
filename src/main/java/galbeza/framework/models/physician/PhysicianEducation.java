/*
 * Holds a physician's qualifications and specializations from JSON and turns each list into one
 * comma-separated line for display. Both ToString methods collect the names into a list and pass
 * it to join, which drops null and empty names so no stray commas appear.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.qualifications.QualificationData;
import galbeza.framework.models.specialization.SpecializationData;

public class PhysicianEducation implements Serializable {
    @Expose
    @SerializedName("qualificationsList")
    private List<QualificationData> qualificationsList;
    @Expose
    @SerializedName("specializationList")
    private List<SpecializationData> specializationList;

    public List<QualificationData> getQualificationsList() {
        return qualificationsList;
    }

    public List<SpecializationData> getSpecializationList() {
        return specializationList;
    }

    /**
     * Qualification names joined with ", "; "" when there are none.
     */
    public String getQualificationsListToString() {
        // E.g. qualifications named "MBBS" and "MD" give "MBBS, MD"; a null list gives "".
        List<String> names = new ArrayList<>();
        if (qualificationsList != null) {
            for (QualificationData data : qualificationsList) names.add(data.getQualificationName());
        }
        return join(names);
    }

    /**
     * Specializations joined with ", "; "" when there are none.
     */
    public String getSpecializationListToString() {
        List<String> names = new ArrayList<>();
        if (specializationList != null) {
            for (SpecializationData data : specializationList) names.add(data.getSpecialization());
        }
        return join(names);
    }

    private static String join(List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (name != null && !name.isEmpty()) {
                // The separator is added only once the builder holds text, so the names "", "A",
                // null, "B" give "A, B" with no leading comma.
                builder.append(builder.length() > 0 ? ", " : "").append(name);
            }
        }
        return builder.toString();
    }
}
