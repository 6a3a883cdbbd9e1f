/*
 * One keyword with its translation in one language, read from JSON; with getters only, the fields
 * stay as Gson filled them, and any key missing from the JSON leaves its field null.
 */
package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageKeywordData {
    @Expose
    @SerializedName("keywordId")
    private String keywordId;
    @Expose
    @SerializedName("keyword")
    private String keyword;
    @Expose
    @SerializedName("languageCode")
    private String languageCode;
    @Expose
    @SerializedName("translatedData")
    private String translatedData;

    public String getKeywordId() {
        return keywordId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTranslatedData() {
        return translatedData;
    }
}
