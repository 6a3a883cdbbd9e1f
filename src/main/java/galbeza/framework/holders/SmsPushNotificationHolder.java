/*
 * Binds one SMS or push notification entry: title, body text, a status label and a formatted
 * creation date. The entry counts as an SMS when getSms is non-null. In that case the SMS text is
 * the body, and the label reads "Sms " followed by the MessageStatus found for its code, or just
 * "Sms " when no status matches. Otherwise the label reads "Notification " and the description is
 * the body.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.enums.MessageStatus;
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationData;
import galbeza.framework.utility.RaltatroDateUtils;

public class SmsPushNotificationHolder extends BaseHolder {
    View view;
    TextView tvTitle;
    TextView tvDate;
    TextView tvSmsStatus;
    TextView tvDescription;

    public SmsPushNotificationHolder(final View itemView) {
        super(itemView);
        // The item view is kept in the view field, and the remaining lookups go through it.
        this.view = itemView;
        tvTitle = itemView.findViewById(R.id.tv_sms);
        tvDate = this.view.findViewById(R.id.tv_date);
        tvSmsStatus = this.view.findViewById(R.id.tv_sms_status);
        tvDescription = this.view.findViewById(R.id.tv_description);
    }

    @Override
    public void onBind(int position, final Object obj) {
        super.onBind(position, obj);
        SmsAndPushNotificationData smsAndPushNotificationData = (SmsAndPushNotificationData) obj;
        // findByCode maps the stored status code to the enum, and a null result is handled in the
        // SMS branch below.
        MessageStatus messageStatus = MessageStatus.findByCode(smsAndPushNotificationData.getMessageStatus());
        if (smsAndPushNotificationData != null) {
            tvTitle.setText(smsAndPushNotificationData.getTitle());
            if (smsAndPushNotificationData.getSms() != null) {
                tvDescription.setText(smsAndPushNotificationData.getSms());
                if (messageStatus != null) {
                    tvSmsStatus.setText("Sms " + messageStatus);
                } else {
                    tvSmsStatus.setText("Sms ");
                }
            } else {
                tvSmsStatus.setText("Notification ");
                tvDescription.setText(smsAndPushNotificationData.getDescription());
            }
            // The created value is formatted by RaltatroDateUtils before display.
            tvDate.setText(RaltatroDateUtils.convertCreated(smsAndPushNotificationData.getCreated()));
        }
    }
}
