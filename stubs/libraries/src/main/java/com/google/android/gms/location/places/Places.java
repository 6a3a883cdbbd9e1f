// Stand-in for the old Places API (com.google.android.gms.location.places Places); no Places service is reachable, so every query answers with no predictions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public final class Places {

    public interface GeoDataApi {
        PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                LatLngBounds bounds, AutocompleteFilter filter);
    }

    public static final GeoDataApi GeoDataApi = (client, query, bounds, filter) ->
            PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, Collections.emptyList()));

    private Places() {
    }
}
