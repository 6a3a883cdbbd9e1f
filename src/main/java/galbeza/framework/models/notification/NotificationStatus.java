/*
 * Maps notification states to integer codes, 1 for unread and 2 for read. findByCode scans
 * values() and returns the matching constant, or null for a null code or a code with no match,
 * such as 3.
 */
package galbeza.framework.models.notification;

public enum NotificationStatus {
    UNREAD(1), READ(2);

    private Integer code;

    private NotificationStatus(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }


    public static NotificationStatus findByCode(Integer code) {
        if (code != null) {
            for (NotificationStatus notificationStatus : values()) {
                if (notificationStatus.code == code) {
                    return notificationStatus;
                }
            }
        }
        return null;
    }
}
