package galbeza.framework.ListAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the rows of a CustomListAdapter; resourceID is the row layout given to the adapter.
 */
public interface CustomListAdapterInterface {
    View getView(int position, View convertView, ViewGroup parent, int resourceID, LayoutInflater inflater);
}
