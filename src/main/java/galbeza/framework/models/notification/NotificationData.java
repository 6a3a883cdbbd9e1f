/*
 * Notification record exchanged as JSON: title, description, free-form metadata, status, sender,
 * receiver, type and flags. The first seven fields carry @Expose with keys equal to their names.
 * The last four lack @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation skips
 * them, while a default Gson still maps them. NotificationResponse reads getNotificationStatus
 * from each entry to count unread items.
 */
package galbeza.framework.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import galbeza.framework.models.BaseApiData;

public class NotificationData extends BaseApiData implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Typed as Object, so Gson fills it with a generic map, list, string, number or boolean, and
     * callers must check which one they got.
     */
    @SerializedName("metaData")
    @Expose
    private Object metaData;
    @SerializedName("notificationId")
    @Expose
    private String notificationId;
    /**
     * Compared against NotificationStatus codes, 1 for unread and 2 for read. A missing key leaves
     * 0, which matches neither.
     */
    @SerializedName("notificationStatus")
    @Expose
    private int notificationStatus;
    @SerializedName("fromUser")
    @Expose
    private UserIdInfo fromUser;
    @SerializedName("toUser")
    @Expose
    private UserIdInfo toUser;
    private int notificationType;
    private boolean pushNotification;
    /**
     * Starts false and stays false when the JSON omits it.
     */
    private boolean delete = false;
    private String notificationTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public Object getMetaData() {
        return metaData;
    }

    public void setMetaData(Object metaData) {
        this.metaData = metaData;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public UserIdInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserIdInfo fromUser) {
        this.fromUser = fromUser;
    }

    public UserIdInfo getToUser() {
        return toUser;
    }

    public void setToUser(UserIdInfo toUser) {
        this.toUser = toUser;
    }


    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public boolean isPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
