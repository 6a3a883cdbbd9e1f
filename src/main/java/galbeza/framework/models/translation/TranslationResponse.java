/*
 * Gson model of a translation reply: the inherited BaseApiResponse fields plus the data wrapper,
 * so each translatedText is reached through getData().getTranslations().
 */
package galbeza.framework.models.translation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

/**
 * Reply of the translation service: {"data":{"translations":[{"translatedText":...}]}}.
 */
public class TranslationResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private TranslationData data;

    public TranslationData getData() {
        return data;
    }
}
