package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.startup.InitializationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.SplashActivity;
import com.raltatro.receptionists.fcm.ReceptionistFirebaseMessagingServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.activity.AppointmentDetailActivity;

/**
 * J53 notifications, J54 a push that opens its appointment, J35 a broadcast to the queue, J52 the clinic's
 * link to a phone number. The broadcast list and the share screen open from the home's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicMessageJobsTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        home = RecordSteps.home();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void notificationIsReadThenAllCleared() {
        Activity notifications = RecordSteps.open(home, R.id.lay_notification);
        ListView rows = notifications.findViewById(R.id.lv_notification);
        assertTrue(AppDriver.runUntil(() -> rows.getCount() == 1));
        assertTrue(AppDriver.visibleTexts(notifications).toString().contains("Sneha Kapoor booked an appointment"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity appointment = AppDriver.follow(notifications);
        assertTrue(appointment instanceof AppointmentDetailActivity);
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("notifications").get(0).get("notificationStatus").getAsInt() == 2));

        shadowOf(notifications).clickMenuItem(R.id.action_clear_all);
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("notifications").isEmpty() && rows.getCount() == 0));
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushOpensItsAppointment() throws Exception {
        // Android creates WorkManager's start-up provider with the app; a push starts a worker.
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.equals(InitializationProvider.class.getName())) Robolectric.buildContentProvider(InitializationProvider.class).create(provider);
        }
        // FCM delivers the push the stand-in sent with its inbox notification.
        JsonObject sent = driver.backend.table("notifications").get(0);
        RemoteMessage push = new RemoteMessage.Builder("clinic-app@fcm.googleapis.com")
                .addData("title", sent.get("title").getAsString())
                .addData("description", sent.get("description").getAsString())
                .addData("type", sent.get("notificationType").getAsString())
                .addData("metadata", sent.get("metaData").getAsString()).build();
        Robolectric.setupService(ReceptionistFirebaseMessagingServices.class).onMessageReceived(push);

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Appointment booked", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity splash = AppDriver.launch(SplashActivity.class, tap);
        Activity pushedHome = AppDriver.follow(splash);
        assertTrue(pushedHome instanceof ReceptionistHomeActivity);
        Activity appointment = AppDriver.follow(pushedHome);
        assertTrue(appointment instanceof AppointmentDetailActivity);
        assertEquals("ap1", appointment.getIntent().getStringExtra("appointment_id"));
        BookingSteps.see(appointment, "Recurring headache");
    }

    @Test
    public void broadcastIsSentToQueuedPatients() {
        RecordSteps.queue(driver, "pa2");
        Activity list = AppDriver.openFromMenu(home, R.id.action_queue_broadcasts);
        Activity message = RecordSteps.open(list, R.id.btn_send_broadcast);
        ((Spinner) message.findViewById(R.id.sp_select_physician)).setSelection(1);
        RecordSteps.type(message, R.id.et_msg, "Dr. Rao is running 30 minutes late");
        message.findViewById(R.id.rb_morning).performClick();
        message.findViewById(R.id.btn_send_broadcast).performClick();
        RecordSteps.back(list, message);

        JsonObject sent = driver.backend.table("queueBroadcasts").get(0);
        assertEquals("ph1", sent.get("physicianId").getAsString());
        assertEquals(1, sent.get("timeFrequency").getAsInt());
        JsonObject sms = driver.backend.sentMessages().get(0);
        assertEquals("9000000002", sms.get("phoneNumber").getAsString());
        assertEquals("Dr. Rao is running 30 minutes late", sms.get("sms").getAsString());
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(list).contains("Dr. Rao is running 30 minutes late")));
    }

    @Test
    public void clinicLinkIsSharedInChosenLanguage() {
        Activity share = AppDriver.openFromMenu(home, R.id.action_share_link);
        Spinner language = share.findViewById(R.id.sp_language);
        assertTrue(AppDriver.runUntil(() -> language.getCount() == 4));
        language.setSelection(1);
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(share).toString().contains("City Care Clinic में")));
        RecordSteps.type(share, R.id.et_mobile, "9000000009");
        share.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(() -> "Successfully send message".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject saved = driver.backend.table("clinicMessages").get(0);
        assertEquals("hi", saved.get("languageCode").getAsString());
        assertEquals("9000000009", saved.get("phoneNumber").getAsString());
        JsonObject sms = driver.backend.sentMessages().get(0);
        assertEquals("+919000000009", sms.get("phoneNumber").getAsString());
        assertTrue(sms.get("sms").getAsString().startsWith("City Care Clinic में"));
    }
}
