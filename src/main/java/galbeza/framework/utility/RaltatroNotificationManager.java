/*
 * Posts tap-to-open notifications on a single channel, using an application context that init
 * saves. On Android O and later, init also creates the channel, which notifications there need in
 * order to show. init must therefore run before show, which reads the saved context.
 */
package galbeza.framework.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import galbeza.framework.enums.NotificationType;

/**
 * Shows the app's push notifications on one channel. init must run first (AppController does).
 */
public class RaltatroNotificationManager {

    private static final String CHANNEL_ID = "raltatro_notifications";
    private static Context context;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold on to an activity.
        RaltatroNotificationManager.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Each notification gets its own id, so a new one does not replace the ones shown; a tap
     * starts the intent.
     */
    public static void show(NotificationType type, Intent intent, String title, String message, int iconRes) {
        // The current time in milliseconds, cast to int, serves as both the notification id and
        // the PendingIntent request code, so the intents of separate notifications stay distinct.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The notification is tagged with the type's name; the tag and the id together identify it
        // to the system.
        NotificationManagerCompat.from(context).notify(type.name(), id, builder.build());
    }
}
