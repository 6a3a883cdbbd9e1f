/*
 * Supplies place suggestions to a filtering view by querying the Google Places autocomplete API
 * and turning each prediction into an Address. The Filter runs getAutocomplete on its worker
 * thread, where the query blocks for up to 60 seconds. publishResults then swaps in mResultList
 * and notifies the view. getView, getCount and getItem all read mResultList rather than
 * ArrayAdapter's own storage, which stays empty. The chosen entry is kept in selectedAddress, set
 * either by position from the current results or directly.
 */
package galbeza.framework.adapter;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import galbeza.framework.R;
import galbeza.framework.models.address.Address;

public class PlaceAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Replaced whole by each filter pass. It is null until the first results arrive, and getCount
     * reports that as 0.
     */
    private List<Address> mResultList;
    /**
     * Must be connected for a query to run; otherwise getAutocomplete returns null and the list
     * empties.
     */
    private GoogleApiClient mGoogleApiClient;
    private Address selectedAddress;

    /**
     * Half-width of the search box in degrees. The box spans center plus and minus this on both
     * axes, so 1 gives a square 2 degrees wide.
     */
    double radiusDegrees = 1;
    LatLng center = new LatLng(18.5884672, 73.7738752);
    LatLng northEast = new LatLng(center.latitude + radiusDegrees, center.longitude + radiusDegrees);
    LatLng southWest = new LatLng(center.latitude - radiusDegrees, center.longitude - radiusDegrees);
    /**
     * Built from the two corners above and sent with every query as the area to search.
     */
    LatLngBounds bounds = LatLngBounds.builder()
            .include(northEast)
            .include(southWest)
            .build();


    public PlaceAdapter(Context context, GoogleApiClient googleApiClient) {
        // No objects go to the superclass, because all row data lives in mResultList.
        super(context, R.layout.row_place_autocomplete);
        this.context = context;
        mGoogleApiClient = googleApiClient;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder placeHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_place_autocomplete, parent, false);
            placeHolder = new Holder(convertView);
            convertView.setTag(placeHolder);
        } else {
            placeHolder = (Holder) convertView.getTag();
        }
        Address address = mResultList.get(position);
        placeHolder.bindData(address);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence != null) {
                // The list is built here, off the UI thread, and handed over in publishResults.
                List<Address> resultList = getAutocomplete(charSequence);
                if (resultList != null) {
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // mResultList is replaced even when the query yields null, after which getCount
            // reports 0 and the view is told the rows are gone.
            if (charSequence != null) {
                mResultList = (List<Address>) results.values;
            }
            // With rows present the view just refreshes; with none it is told the old data is no
            // longer valid.
            if (getCount() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    private List<Address> getAutocomplete(CharSequence prefix) {
        if (mGoogleApiClient.isConnected()) {

            Log.i("", "Starting autocomplete query for: " + prefix);


            // Restricts predictions by a type filter and a country code.
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(4)
                    .setCountry("IN")
                    .build();

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, prefix.toString(),
                                    bounds, filter);

            // Blocks the calling thread until the reply arrives or 60 seconds pass, which is why
            // it is called only from performFiltering, off the UI thread.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);

            final Status status = autocompletePredictions.getStatus();
            // The prediction buffer must be released on each path, so it is released here on error
            // and again after the loop.
            if (!status.isSuccess()) {
                Log.e("", "Error getting autocomplete prediction API call: " + status.toString());
                autocompletePredictions.release();
                return null;
            }

            Log.i("", "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();

            List<Address> resultList = new ArrayList<>();

            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                Address address = new Address();
                String primaryText = prediction.getPrimaryText(null).toString();
                String[] splitPrimary = primaryText.split(",");

                if (splitPrimary.length == 1) {
                    address.setAddressLine2(primaryText);
                    address.setCity(primaryText);
                } else {
                    if (splitPrimary.length > 0)
                        address.setCity(splitPrimary[splitPrimary.length - 1].trim());
                    if (splitPrimary.length > 1) {
                        StringBuilder addStr = new StringBuilder();
                        for (int i = 0; i < splitPrimary.length - 1; i++) {
                            addStr.append(splitPrimary[i].trim()).append(",");
                        }
                        // Drops the trailing comma the loop adds after the last part.
                        addStr.deleteCharAt(addStr.length() - 1);
                        address.setAddressLine2(addStr.toString());
                    }

                }
                String secondaryText = prediction.getSecondaryText(null).toString();
                // Secondary text is read from the end: the last part is the country and the one
                // before it is the state. With three or more parts the first part overrides the
                // city from the primary text, so "X, Y, Z" gives city X, state Y and country Z.
                String[] splitSecondry = secondaryText.split(",");
                if (splitSecondry.length > 0) {
                    address.setCountry(splitSecondry[splitSecondry.length - 1].trim());
                }
                if (splitSecondry.length > 1) {
                    address.setState(splitSecondry[splitSecondry.length - 2].trim());
                }
                if (splitSecondry.length > 2) {
                    address.setCity(splitSecondry[0].trim());

                }
                address.toString();
                resultList.add(address);
            }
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
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    class Holder {
        private TextView tvName, tvCity;

        public Holder(View convertView) {
            tvName = convertView.findViewById(R.id.tv_local_area);
            tvCity = convertView.findViewById(R.id.tv_local_city_country);
        }


        public void bindData(Address address) {
            StringBuilder addressStr = new StringBuilder();
            if (address.getCity() != null) {
                addressStr.append(address.getCity());
                addressStr.append(", ");
            }
            if (address.getState() != null) {
                addressStr.append(address.getState());
                addressStr.append(", ");
            }
            if (address.getCountry() != null) {
                addressStr.append(address.getCountry());
                addressStr.append(", ");
            }
            // Each present part adds ", ", so two characters are dropped to remove the last
            // separator: city C and country N give "C, N". With no parts the text stays empty.
            if (addressStr.length() > 1) {
                addressStr.deleteCharAt(addressStr.length() - 1);
                addressStr.deleteCharAt(addressStr.length() - 1);
            }
            tvCity.setText(addressStr.toString());
            tvName.setText(address.getAddressLine2());
        }

    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(int position) {
        // Reads from the current results, so the position must refer to the list now shown.
        this.selectedAddress = mResultList.get(position);
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }
}
