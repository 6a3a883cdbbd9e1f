/*
 * Holds a list of strings from an API response and caches it in Preferences as JSON under one of
 * two fixed keys. getSavedList reads back any key.
 */
package com.common.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class StringListResponse extends BaseApiResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    /**
     * The key is fixed, so read this back with getSavedList("getClinicIdsByCompany").
     */
    public void saveClinicIdsByCompany() {
        Preferences.saveData("getClinicIdsByCompany", JsonUtil.toJson(data));
    }

    /**
     * Always returns a new list and never null. It is empty when nothing is stored under the key,
     * the stored text is empty, or it parses to null.
     */
    public static List<String> getSavedList(String key) {
        List<String> list = new ArrayList<>();
        String json = Preferences.getData(key, "");
        if (!TextUtils.isEmpty(json)) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> data = (new Gson()).fromJson(json, listType);
            if (data != null) {
                list.addAll(data);
            }
        }
        return list;

    }

    /**
     * Uses the fixed key "getPhysicianIdsByCompany", so read it back with
     * getSavedList("getPhysicianIdsByCompany").
     */
    public void savePhysicianIdsByCompany() {
        Preferences.saveData("getPhysicianIdsByCompany", JsonUtil.toJson(data));
    }
}
