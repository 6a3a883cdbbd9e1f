// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (com.daimajia.swipe.adapters), a library no registry serves.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/** Makes a row once with generateView, fills it with fillValues, and closes a reused row's swipe. */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        } else {
            View swipe = convertView.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout) ((SwipeLayout) swipe).close();
        }
        fillValues(position, convertView);
        return convertView;
    }
}
