/*
 * Feeds a swipeable list of notifications through the swipe library's BaseSwipeAdapter, which
 * calls generateView to build a row and fillValues to bind it to a position. generateView attaches
 * a swipe listener that logs each swipe event and, when a row is fully opened, reports that row's
 * notification to the OnDeleteListener. fillValues stores the bound position as the swipe layout's
 * tag, and the open handler reads it to find the right item after rows are reused. The list and
 * listener are given at construction and shared with the caller.
 */
package galbeza.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.models.notification.NotificationStatus;
import galbeza.framework.utility.RaltatroDateUtils;

public class NotificationAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<NotificationData> notificationDataList;
    private OnDeleteListener onDeleteListener;

    public NotificationAdapter(Context context, List<NotificationData> notificationDataList, OnDeleteListener onDeleteListener) {
        this.context = context;
        this.notificationDataList = notificationDataList;
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Tells the swipe library which child view in each row is the swipe layout.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_notification, viewGroup, false);
        Holder viewHolder = new Holder(view);

        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                Log.i("msg", "onStartOpen: " + position);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Log.i("msg", "onOpen: " + position);
                // The layout is passed along so the listener can act on that row. The position is
                // the one the row was last filled with, since a reused row shows another item.
                onDeleteListener.onDelete(notificationDataList.get((Integer) layout.getTag()), layout);

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                Log.i("msg", "onStartClose: " + position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Log.i("msg", "onClose: " + position);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                Log.i("msg", "onUpdate: " + position);

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                Log.i("msg", "onHandRelease: " + position);
            }
        });
        return view;
    }

    @Override
    public void fillValues(int position, View view) {
        // A fresh Holder looks up the views on each bind, because this row keeps no holder in its
        // tag.
        Holder viewHolder = new Holder(view);
        viewHolder.swipeLayout.setTag(position);
        NotificationData data = notificationDataList.get(position);
        viewHolder.tvDescription.setText(data.getDescription());
        viewHolder.tvTime.setText(RaltatroDateUtils.convertCreated(data.getCreated()));
        // Both branches set the background, so a reused row drops the colour of its previous item.
        if (NotificationStatus.READ.getCode().equals(data.getNotificationStatus())) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_unread_notification));
        }
    }

    @Override
    public int getCount() {
        return notificationDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    /**
     * Implemented by the owner to act on a swiped-open row; it also gets the row's swipe layout so
     * it can work on that row's view.
     */
    public interface OnDeleteListener {
        void onDelete(NotificationData notificationData, SwipeLayout swipeLayout);
    }

    class Holder {
        TextView tvDescription;
        TextView tvTime;
        SwipeLayout swipeLayout;

        public Holder(View view) {
            tvDescription = view.findViewById(R.id.tv_status);
            tvTime = view.findViewById(R.id.tv_time);
            swipeLayout = view.findViewById(R.id.swipe);
        }
    }
}
