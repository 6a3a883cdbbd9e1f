/*
 * Holds the list of RecommendedMedication entries read from the field named data, next to the
 * inherited BaseApiResponse fields.
 */
package com.common.models.recommended_medicines;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class RecommendedMedicineResponse extends BaseApiResponse {

    private List<RecommendedMedication> data;

    public List<RecommendedMedication> getData() {
        return data;
    }

    public void setData(List<RecommendedMedication> data) {
        this.data = data;
    }
}
