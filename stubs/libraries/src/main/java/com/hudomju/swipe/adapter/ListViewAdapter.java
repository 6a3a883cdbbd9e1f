// Stand-in for SwipeToDismissUndo's ListViewAdapter (com.hudomju.swipe.adapter), a library no registry serves.
package com.hudomju.swipe.adapter;

import android.widget.ListView;

/** The list whose rows SwipeToDismissTouchListener swipes away. */
public class ListViewAdapter {
    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }
}
