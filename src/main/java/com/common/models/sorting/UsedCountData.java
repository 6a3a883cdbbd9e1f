/*
 * Describes one usage-count record: a field, a physician, how often it was used and a field type.
 * Its JSON keys come from the nested Fields constants.
 */
package com.common.models.sorting;

import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class UsedCountData extends BaseApiData {

    @SerializedName(Fields.ID)
    private String id;
    @SerializedName(Fields.FIELD_ID)
    private String fieldId;
    @SerializedName(Fields.PHYSICIAN_ID)
    private String physicianId;
    /**
     * Integer rather than int, so the value can be null; callers that unbox it must check for null
     * first, or unboxing throws a NullPointerException.
     */
    @SerializedName(Fields.USED_COUNT)
    private Integer usedCount;
    @SerializedName(Fields.FIELD_TYPE)
    private Integer fieldType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public Integer getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(Integer usedCount) {
        this.usedCount = usedCount;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public interface Fields {
        String ID = "id";
        String FIELD_ID = "fieldId";
        String PHYSICIAN_ID = "physicianId";
        String USED_COUNT = "usedCount";
        String FIELD_TYPE = "fieldType";
    }
}
