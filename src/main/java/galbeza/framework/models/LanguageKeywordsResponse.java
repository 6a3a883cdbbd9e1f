/*
 * Looks up translated text for keywords, using a list parsed from a JSON string stored in
 * preferences under language_keywords. getSavedKeyword fills a static list on first use.
 * getTranslatedData scans that list by keyword id, or by keyword text when no id is given, and
 * matches the language. If nothing matches, it returns the input key. getTranslatedHeaderData
 * wraps the result as an HTML line break followed by text in parentheses.
 */
package galbeza.framework.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class LanguageKeywordsResponse extends BaseApiResponse {

    /**
     * Shared by every caller and reloaded from preferences only while empty, so once filled, later
     * changes to the stored JSON are not picked up here.
     */
    private static List<LanguageKeywordData> savedKeyword = new ArrayList<>();
    @Expose
    @SerializedName("data")
    private List<LanguageKeywordData> data;

    public static List<LanguageKeywordData> getSavedKeyword() {
        if (CollectionUtils.isEmpty(savedKeyword)) {
            String dataJson = Preferences.getData("language_keywords", "");
            if (!TextUtils.isEmpty(dataJson)) {
                LanguageKeywordsResponse languageKeywordsResponse = JsonUtil.parseJson(dataJson, LanguageKeywordsResponse.class);
                if (languageKeywordsResponse != null && CollectionUtils.isNotEmpty(languageKeywordsResponse.getData())) {
                    // The list is cleared before it is filled, which keeps a reload from leaving
                    // duplicate entries.
                    savedKeyword.clear();
                    savedKeyword.addAll(languageKeywordsResponse.getData());
                }

            }
        }
        return savedKeyword;
    }

    public static String getTranslatedData(String keywordId, String key, String selectedLang) {
        String resultData = key;
        List<LanguageKeywordData> languageKeywordDataList = getSavedKeyword();
        for (LanguageKeywordData languageKeywordData : languageKeywordDataList) {
            // When an id is given, only the id and language are compared and the key serves just
            // as the fallback result; the first entry matching both wins.
            if (keywordId != null) {
                if (languageKeywordData.getKeywordId().equalsIgnoreCase(keywordId)) {
                    if (languageKeywordData.getLanguageCode().equalsIgnoreCase(selectedLang)) {
                        resultData = languageKeywordData.getTranslatedData();
                        break;
                    }
                }
            } else {
                if (languageKeywordData.getKeyword().equalsIgnoreCase(key)) {
                    if (languageKeywordData.getLanguageCode().equalsIgnoreCase(selectedLang)) {
                        resultData = languageKeywordData.getTranslatedData();
                        break;
                    }
                }
            }
        }
        return resultData;
    }

    public static String getTranslatedHeaderData(String key, String selectedLang) {
        // A null language or eng, in any letter case, gives an empty string, so no second-language
        // header is added.
        if (selectedLang == null || "eng".equalsIgnoreCase(selectedLang)) {
            return "";
        }
        String translatedData = getTranslatedData(null, key, selectedLang);
        // For example, key Name with language hin and no matching entry yields <br>(Name), because
        // the lookup falls back to the key.
        if (translatedData != null) {
            return "<br>(" + translatedData + ")";
        }
        return "";
    }

    public List<LanguageKeywordData> getData() {
        return data;
    }

    public void setData(List<LanguageKeywordData> data) {
        this.data = data;
    }
}
