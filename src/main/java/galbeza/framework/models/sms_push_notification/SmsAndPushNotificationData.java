package galbeza.framework.models.sms_push_notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseAdapterModel;

/**
 * A message sent to a patient: an SMS when sms is set, otherwise a push notification.
 */
public class SmsAndPushNotificationData extends BaseAdapterModel {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("sms")
    private String sms;
    /**
     * MessageStatus code of an SMS.
     */
    @Expose
    @SerializedName("messageStatus")
    private Integer messageStatus;

    @Override
    public int getViewType() {
        return 18;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSms() {
        return sms;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }
}
