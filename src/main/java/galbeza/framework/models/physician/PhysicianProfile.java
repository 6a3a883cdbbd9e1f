/*
 * Holds a physician's display profile from JSON: name, salutation, phone, image URL, gender and
 * experience. getSalutationName joins the salutation and the name for headers; the rest are plain
 * getters.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhysicianProfile implements Serializable {
    @Expose
    @SerializedName("fullname")
    private String fullname;
    /**
     * Printed straight before the name, e.g. "Dr. ".
     */
    @Expose
    @SerializedName("salutation")
    private String salutation;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * Kept as text, exactly as the JSON gives it.
     */
    @Expose
    @SerializedName("experience")
    private String experience;

    /**
     * Salutation and name as shown in headers; null without a name.
     */
    public String getSalutationName() {
        if (fullname == null) {
            return null;
        }
        // Joined with no separator, so the salutation carries its own space: "Dr. " plus "Smith"
        // gives "Dr. Smith". A null salutation returns the name alone.
        return salutation != null ? salutation + fullname : fullname;
    }

    public String getFullname() {
        return fullname;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getExperience() {
        return experience;
    }
}
