/*
 * Gson wrapper for the translations list; getTranslations returns null when the reply has no such
 * field.
 */
package galbeza.framework.models.translation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslationData {
    @Expose
    @SerializedName("translations")
    private List<Translation> translations;

    public List<Translation> getTranslations() {
        return translations;
    }
}
