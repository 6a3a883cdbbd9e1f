package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.broadcast.QueueBroadCastListActivity;
import com.raltatro.receptionists.Activity.share.ShareLinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.activity.AppointmentDetailActivity;
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationData;

/**
 * J53 notifications, J35 a broadcast to the queue, J52 the clinic's link to a phone number. The broadcast
 * list and the share screen are opened by nothing in the app, so they start from an explicit intent.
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
        QueueSteps.call(driver, "POST", "/app/appointments/bookAppointment", "{\"appointmentId\":\"ap2\",\"appointmentStatus\":5}");
        QueueSteps.call(driver, "POST", "/app/prescriptionBills/requestPayment", "{\"patientId\":\"pa2\",\"appointmentId\":\"ap1\",\"payableAmount\":300,\"billNumber\":\"B-7\"}");
        Activity notifications = RecordSteps.open(home, R.id.lay_notification);
        ListView rows = notifications.findViewById(R.id.lv_notification);
        assertTrue(AppDriver.runUntil(() -> rows.getCount() == 1));
        assertTrue(AppDriver.visibleTexts(notifications).toString().contains("Sneha Kapoor booked an appointment"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity appointment = AppDriver.follow(notifications);
        assertTrue(appointment instanceof AppointmentDetailActivity);
        ListView messages = appointment.findViewById(R.id.list_view);
        assertTrue(AppDriver.runUntil(() -> messages.getCount() > 1));
        AppDriver.settle();
        assertEquals(2, messages.getCount());
        assertEquals("Payment request", ((SmsAndPushNotificationData) messages.getItemAtPosition(1)).getTitle());
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("notifications").get(0).get("notificationStatus").getAsInt() == 2));

        shadowOf(notifications).clickMenuItem(R.id.action_clear_all);
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("notifications").isEmpty() && rows.getCount() == 0));
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void broadcastIsSentToQueuedPatients() {
        RecordSteps.queue(driver, "pa2");
        Activity list = AppDriver.launch(QueueBroadCastListActivity.class, new Intent());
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
        Activity share = AppDriver.launch(ShareLinkActivity.class, new Intent());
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
