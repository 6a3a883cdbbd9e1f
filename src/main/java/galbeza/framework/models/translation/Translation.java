/*
 * One translated text in the translation reply, filled by Gson as an entry of TranslationData's
 * list.
 */
package galbeza.framework.models.translation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Translation {
    @Expose
    @SerializedName("translatedText")
    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
