/*
 * Base RecyclerView holder that keeps the item view's context and gives subclasses findView and
 * findTv lookup helpers. It records the bound position and forwards row events to an optional
 * RecyclerClickInterface.
 */
package galbeza.framework.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import galbeza.framework.adapter.RecyclerClickInterface;

public class BaseHolder extends RecyclerView.ViewHolder {
    protected RecyclerClickInterface clickListener;
    private int position;
    protected Context context;

    public BaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public RecyclerClickInterface getClickListener() {
        return clickListener;
    }

    public void setClickListener(RecyclerClickInterface clickListener) {
        this.clickListener = clickListener;
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    protected TextView findTv(int id) {
        return (TextView) findView(id);
    }

    public void onBind(int position, Object data) {
        this.position = position;
    }

    public void onBind(int position, Object data, int pos2) {
        this.position = position;
    }

    /**
     * Does nothing when no listener is set. The listener gets the adapter position at the time of
     * the click rather than the stored bind position, so it matches the adapter's current order.
     */
    protected void onEventAction(int eventType, Object data) {
        if (clickListener != null) {
            clickListener.onItemClick(itemView, getAdapterPosition(), data, eventType);
        }
    }
}
