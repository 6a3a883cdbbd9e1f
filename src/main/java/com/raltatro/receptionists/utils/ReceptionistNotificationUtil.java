/*
 * Turns incoming notification data into an in-app broadcast, a background worker start and a
 * system notification that opens SplashActivity. The static context stored by initNotificationUtil
 * must be set before showPushNotification runs, because both the broadcast and the launch intent
 * use it. Data whose type code NotificationType.findByCode does not match is skipped with no
 * effect.
 */
package com.raltatro.receptionists.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltatro.receptionists.Activity.SplashActivity;
import com.raltatro.receptionists.R;

import galbeza.framework.enums.NotificationType;
import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.utility.RaltatroNotificationManager;
import galbeza.framework.utility.Util;
import galbeza.framework.worker.NotificationWorker;

public class ReceptionistNotificationUtil {
    /**
     * Shared by all calls and null until initNotificationUtil stores it.
     */
    private static Context context;

    public static void initNotificationUtil(Context context) {
        ReceptionistNotificationUtil.context = context;
    }


    public static void showPushNotification(NotificationData notificationData) {
        NotificationType notificationType = NotificationType.findByCode(notificationData.getNotificationType());
        if (notificationType != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("notification");
            broadcastIntent.putExtra("notificationType", notificationType.getCode());
            context.sendBroadcast(broadcastIntent);

            Util.startWorker(NotificationWorker.class);
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP closes
            // activities stacked above an existing SplashActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getBundle(notificationData));
            RaltatroNotificationManager.show(notificationType, intent, notificationData.getTitle(), notificationData.getDescription(), R.drawable.ic_notification);
        }
    }

    private static Bundle getBundle(NotificationData notificationData) {
        Bundle bundle = new Bundle();
        // The reader must use this exact key, including the space.
        bundle.putSerializable("notification data", notificationData);
        return bundle;
    }

}
