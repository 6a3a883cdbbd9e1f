/*
 * Backs an autocomplete field with place suggestions from the Google Places GeoDataApi. The
 * Filter's performFiltering runs the query for the typed text and turns each prediction into an
 * Address by splitting its primary and secondary text on commas. publishResults then swaps the new
 * list into mResultList on the UI thread. getView, getCount and getItem read mResultList, and
 * Holder formats one Address into a name line and a city/state/country line. The caller records a
 * chosen suggestion with setSelectedAddress and reads it back with getSelectedAddress.
 */
package com.raltatro.receptionists.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import galbeza.framework.models.address.Address;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Predictions are converted into {@link Address} objects.
 */
public class PlaceAdapter extends ArrayAdapter {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Null before the first successful filter and after a cleared one; getCount treats null as
     * zero rows.
     */
    private List<Address> mResultList;
    private Context context;
    private Address selectedAddress;


    /**
     * super gets no list, so the ArrayAdapter's own storage stays empty; getCount and getItem are
     * overridden to read mResultList instead.
     */
    public PlaceAdapter(Context context, GoogleApiClient googleApiClient) {
        super(context, R.layout.row_place_autocomplete);
        this.context = context;
        this.mGoogleApiClient = googleApiClient;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_place_autocomplete, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // position comes from the range given by getCount, so it lies within mResultList.
        holder.bindData(mResultList.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }


    /**
     * Filter for performing a request when needed.
     */
    public Filter nameFilter = new Filter() {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                // performFiltering runs on the Filter's worker thread, which is why
                // getAutocomplete may block on await. The shown list is swapped in publishResults,
                // on the UI thread: a null constraint keeps the previous list, and a failed query
                // sets it to null.
                List<Address> resultList = getAutocomplete(constraint);
                if (resultList != null) {
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A successful query with zero predictions counts as no results: given a non-null
            // constraint, the list is cleared just as for a failed query.
            if (results != null && results.count > 0) {
                mResultList = (List<Address>) results.values;
                notifyDataSetChanged();
            } else if (constraint != null) {
                mResultList = null;
                notifyDataSetInvalidated();
            }

        }
    };

    // Bias the predictions to a box of radiusDegrees around a fixed center.
    double radiusDegrees = 1;
    LatLng center = new LatLng(18.5884672, 73.7738752);
    /**
     * Field initialisers run top to bottom, so center and radiusDegrees must stay above these.
     * With radius 1 the box spans latitude 17.5884672 to 19.5884672 and longitude 72.7738752 to
     * 74.7738752.
     */
    LatLng northEast = new LatLng(center.latitude + radiusDegrees, center.longitude + radiusDegrees);
    LatLng southWest = new LatLng(center.latitude - radiusDegrees, center.longitude - radiusDegrees);
    LatLngBounds bounds = LatLngBounds.builder()
            .include(northEast)
            .include(southWest)
            .build();

    private List<Address> getAutocomplete(CharSequence constraint) {

        // When the client is not connected, the method returns null. FilterResults then stays
        // empty, and publishResults clears the list.
        if (mGoogleApiClient.isConnected()) {
            Log.i("", "Starting autocomplete query for: " + constraint);

            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.

            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(4)
                    .setCountry("IN")
                    .build();

            // The typed text is sent with the bounds, which bias results, and autocompleteFilter,
            // which limits them to country code IN.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    bounds, autocompleteFilter);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results.await(60L, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            // The buffer is released on this failure path as well as after copying, so it is freed
            // on both return paths that reach it.
            if (!status.isSuccess()) {
                Log.e("", "Error getting autocomplete prediction API call: " + status.toString());
                autocompletePredictions.release();
                return null;
            }

            Log.i("", "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // Copy the results into our own data structure, because we can't hold onto the buffer.

            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
            List<Address> resultList = new ArrayList<>();
            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                Address address = new Address();
                // Passing null as the style gives the plain text without highlight spans.
                String area = prediction.getPrimaryText(null).toString();
                String[] areaArray = area.split(",");
                // Primary text with no comma fills both addressLine2 and city. Otherwise the last
                // part becomes city and the rest is rejoined without spaces, e.g. "A, B, C" gives
                // addressLine2 "A,B" and city "C".
                if (areaArray.length == 1) {
                    address.setAddressLine2(area);
                    address.setCity(area);
                } else {
                    if (areaArray.length > 0)
                        address.setCity(areaArray[areaArray.length - 1].trim());
                    if (areaArray.length > 1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < areaArray.length - 1; i++) {
                            stringBuilder.append(areaArray[i].trim());
                            stringBuilder.append(",");
                        }
                        // Removes the comma appended after the last kept part.
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        address.setAddressLine2(stringBuilder.toString());
                    }
                }
                // Secondary text is read from the end: the last part is the country and the
                // second-to-last is the state. With three or more parts, the first part overwrites
                // the city taken from the primary text, e.g. "X, Y, Z" gives city X, state Y,
                // country Z.
                String cityCountryArea = prediction.getSecondaryText(null).toString();
                String[] temp = cityCountryArea.split(",");
                if (temp.length > 0)
                    address.setCountry(temp[temp.length - 1].trim());
                if (temp.length > 1)
                    address.setState(temp[temp.length - 2].trim());
                if (temp.length > 2)
                    address.setCity(temp[0].trim());
                address.toString();
                resultList.add(address);

            }

            // Release the buffer now that all data has been extracted
            autocompletePredictions.release();

            return resultList;
        }
        Log.e("", "Google API client is not connected for autocomplete query.");
        return null;
    }

    @Override
    public int getCount() {
        if (mResultList != null) {
            return mResultList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Copies the entry at this position of the current list, so the position must refer to the
     * list shown when the choice was made.
     */
    public void setSelectedAddress(int position) {
        this.selectedAddress = mResultList.get(position);
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    class Holder {

        private TextView tvName;
        private TextView tvCity;

        public Holder(View view) {
            tvName = view.findViewById(R.id.tv_local_area);
            tvCity = view.findViewById(R.id.tv_local_city_country);
        }

        public void bindData(Address address) {
            // Each present part is followed by ", " and the two deleteCharAt calls strip that
            // trailing pair. For example, city C and country Z give "C, Z". With no parts the
            // builder stays empty and nothing is removed.
            StringBuilder cityCountry = new StringBuilder();
            if (address.getCity() != null) {
                cityCountry.append(address.getCity());
                cityCountry.append(", ");
            }
            if (address.getState() != null) {
                cityCountry.append(address.getState());
                cityCountry.append(", ");
            }
            if (address.getCountry() != null) {
                cityCountry.append(address.getCountry());
                cityCountry.append(", ");
            }
            if (cityCountry.length() > 1) {
                cityCountry.deleteCharAt(cityCountry.length() - 1);
                cityCountry.deleteCharAt(cityCountry.length() - 1);
            }
            tvCity.setText(cityCountry.toString());
            tvName.setText(address.getAddressLine2());
        }
    }
}
