package galbeza.framework.ListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list or grid adapter whose rows the caller builds. The list is kept by reference, so callers
 * change it and then call notifyDataSetChanged.
 */
public class CustomListAdapter<T> extends ArrayAdapter<T> {

    private final int resourceID;
    private final LayoutInflater inflater;
    private final CustomListAdapterInterface listener;

    public CustomListAdapter(Context context, int resourceID, List<T> list, CustomListAdapterInterface listener) {
        super(context, resourceID, list);
        this.resourceID = resourceID;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listener.getView(position, convertView, parent, resourceID, inflater);
    }
}
