/*
 * Feeds a ListView with notification rows, reusing each row's view and holder through the view
 * tag. getView fills in the description and a converted created time. It colours the row by
 * whether the item's status matches the READ code.
 */
package galbeza.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.models.notification.NotificationStatus;
import galbeza.framework.utility.RaltatroDateUtils;

public class CustomNotificationAdapter extends BaseAdapter {
    private Context context;
    private List<NotificationData> notificationDataList;

    public CustomNotificationAdapter(Context context, List<NotificationData> notificationDataList) {
        this.context = context;
        this.notificationDataList = notificationDataList;
    }

    @Override
    public int getCount() {
        return notificationDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return notificationDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder viewHolder;
        // A new row is inflated only when the ListView offers none to reuse. The holder is stored
        // in the tag, so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notification, viewGroup, false);
            viewHolder = new Holder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        NotificationData data = notificationDataList.get(position);
        viewHolder.tvDescription.setText(data.getDescription());
        viewHolder.tvTime.setText(RaltatroDateUtils.convertCreated(data.getCreated()));
        // Both branches set a colour, because a reused row would otherwise keep the colour of the
        // notification it showed before.
        if (NotificationStatus.READ.getCode().equals(data.getNotificationStatus())) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_unread_notification));
        }
        return convertView;
    }

    public class Holder {
        TextView tvDescription;
        TextView tvTime;

        public Holder(View view) {
            tvDescription = view.findViewById(R.id.tv_status);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
