/*
 * Holds a list of vitals and finds a vital's id by a case-insensitive partial match on its name.
 */
package galbeza.framework.models.prescriptions;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.ui.Vital;
import galbeza.framework.utility.CollectionUtils;

public class VitalsModelResponse extends BaseApiResponse {
    private List<Vital> data;


    public List<Vital> getData() {
        return data;
    }

    public void setData(List<Vital> data) {
        this.data = data;
    }

      /**
       * Scans the list in order and returns the id of the first vital whose lowercased name
       * contains the lowercased query. For example, the query "pressure" matches "Blood Pressure".
       * It returns null when the list is null or empty, or when no name matches.
       */
      public String getVitalId(String vitalName) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (Vital vital : data) {
                if (vital.getVitalName().toLowerCase().contains(vitalName.toLowerCase()))
                    return vital.getVitalId();
            }
        }
        return null;
    }
}
