/*
 * Parses a notification list and keeps the unread count in Preferences in step with it. parseJson
 * converts JSON through JsonUtil and, when that yields an object, recounts the unread items.
 * getSavedData feeds parseJson the string stored under "notification data", defaulting to an empty
 * string, so reading saved data also rewrites the count.
 */
package galbeza.framework.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class NotificationResponse extends BaseApiResponse {

    @SerializedName("data")
    @Expose
    private List<NotificationData> data;


    public static NotificationResponse parseJson(String json) {
        NotificationResponse response = JsonUtil.parseJson(json, NotificationResponse.class);
        // A null parse result skips the recount and leaves the stored count as it was.
        if (response != null) {
            List<NotificationData> data = response.getData();
            updateCount(data);
        }
        return response;
    }

    /**
     * Stores 0 first, so a null list leaves the count at 0. Otherwise it counts the items whose
     * status equals UNREAD's code; for example, statuses 1, 2, 1 store 2.
     */
    public static void updateCount(List<NotificationData> data) {
        String key = Preferences.getNotificationKey();
        Preferences.saveData(key, 0);
        if (data != null) {
            int unreadCount = 0;
            for (NotificationData notification : data) {
                int notificationStatus = notification.getNotificationStatus();
                Integer code = NotificationStatus.UNREAD.getCode();
                if (code.equals(notificationStatus)) {
                    unreadCount++;
                }
            }
            Preferences.saveData(Preferences.getNotificationKey(), unreadCount);
        }
    }

    public static NotificationResponse getSavedData() {
        String json = Preferences.getData("notification data", "");
        return parseJson(json);
    }

    public List<NotificationData> getData() {
        return data;
    }

    public void setData(List<NotificationData> data) {
        this.data = data;
    }
}
