/*
 * Receives Firebase Cloud Messaging pushes and copies the data payload's title, description, type
 * and metadata keys into a NotificationData marked as a push. It then hands that object to
 * ReceptionistNotificationUtil.showPushNotification. Each refreshed registration token is stored
 * in Preferences under firebaseToken.
 */
package com.raltatro.receptionists.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltatro.receptionists.utils.ReceptionistNotificationUtil;

import java.util.Map;

import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;

public class ReceptionistFirebaseMessagingServices extends FirebaseMessagingService {

	private static final String TAG = "fcm";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Map<String, String> data = remoteMessage.getData();
		Log.d(TAG, "onMessageReceived: " + data);

		// A message with an empty data payload is only logged and shows nothing.
		if (CollectionUtils.isMapNotEmpty(data)) {
			NotificationData notificationData = new NotificationData();
			notificationData.setTitle(data.get("title"));
			notificationData.setDescription(data.get("description"));
			// Integer.parseInt throws NumberFormatException when the type key is missing or not
			// numeric, which ends handling of this message.
			notificationData.setNotificationType(Integer.parseInt(data.get("type")));
			notificationData.setMetaData(data.get("metadata"));
			notificationData.setPushNotification(true);
			ReceptionistNotificationUtil.showPushNotification(notificationData);

		}
	}

	@Override
	public void onNewToken(String s) {
		Preferences.saveData("firebaseToken", s);
		Log.d(TAG, "fcmToken received");
	}
}
