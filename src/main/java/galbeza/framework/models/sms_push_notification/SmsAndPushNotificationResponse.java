/*
 * Holds notification records from an API reply in public fields, with a separate total count.
 */
package galbeza.framework.models.sms_push_notification;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class SmsAndPushNotificationResponse extends BaseApiResponse {
    public List<SmsAndPushNotificationData> data;
    public int totalCount;

}
