/*
 * One language choice read from JSON, a code and a display name, with toString giving the name so
 * a spinner can list it.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageData {
    @Expose
    @SerializedName("languageCode")
    private String languageCode;
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The name, as the language spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
