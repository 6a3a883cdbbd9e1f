/*
 * Callback a row uses to report a click to the screen that owns the list, passing the row view,
 * position, model and a request code that selects the action.
 */
package galbeza.framework.adapter;

import android.view.View;

public interface RecyclerClickInterface {
    void onItemClick(View view, int position, Object object, int requestCode);
}
