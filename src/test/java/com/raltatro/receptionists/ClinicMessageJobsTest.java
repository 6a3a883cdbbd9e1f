/*
 * Robolectric tests that drive the receptionist app screen by screen: setUp starts a new AppDriver
 * and logs in to the home screen, each test acts on the screens it opens, and then checks both
 * what is shown and what the driver's backend tables and sent-message log hold; tearDown stops the
 * driver. The tests cover the notification inbox, a push that opens its appointment, a broadcast
 * to the queue, and sharing the clinic's link. AddressBook gives the contact picker a one-contact
 * provider, and allow answers the picker's permission requests using the permissions the manifest
 * declares.
 */
package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.startup.InitializationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.SplashActivity;
import com.raltatro.receptionists.Activity.broadcast.QueueBroadCastMessageActivity;
import com.raltatro.receptionists.fcm.ReceptionistFirebaseMessagingServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;

import galbeza.framework.activity.AppointmentDetailActivity;
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationData;

/**
 * J53 notifications, J54 a push that opens its appointment, J35 a broadcast to the queue, J52 the clinic's
 * link to a phone number. The broadcast list and the share screen open from the home's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicMessageJobsTest {

    /**
     * Each test gets its own driver; tests read tables and sent SMS through driver.backend and
     * make requests through QueueSteps.call and RecordSteps helpers.
     */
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

    /** The phone's address book: Meena Iyer, 9000000009. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI alone picks the columns; projection, selection and sort order are ignored,
            // so every query returns exactly one row.
            boolean phones = uri.equals(Phone.CONTENT_URI);
            // Phone queries get a single number column; every other URI, including the contacts
            // list, gets id, name and has-phone columns.
            MatrixCursor rows = new MatrixCursor(phones ? new String[]{Phone.NUMBER} : new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            // HAS_PHONE_NUMBER is "1", so a reader that checks it goes on to query
            // Phone.CONTENT_URI for the number.
            rows.addRow(phones ? new Object[]{"9000000009"} : new Object[]{"1", "Meena Iyer", "1"});
            return rows;
        }

        /**
         * onCreate returns true so the provider counts as started; the write methods change
         * nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers the screen's permission request as Android does when the user allows: what the manifest does not declare is refused. */
    private static void allow(Activity asking) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // A screen that asked for nothing gets no callback at all.
        if (request == null) return;
        List<String> declared = List.of(asking.getPackageManager().getPackageInfo(asking.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Example: a request for two permissions, of which the manifest lists only the first,
            // gives results {GRANTED, DENIED}, and only the first is granted to the application.
            boolean granted = declared.contains(request.requestedPermissions[i]);
            // Granting on the application's shadow makes later permission checks by the screen
            // agree with the result it is about to receive.
            if (granted) shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The result is delivered by direct call, because the request was only recorded and
        // nothing answers it otherwise.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Drags the row sideways across most of the list, as a finger would. */
    private static void swipe(ListView list, View row) {
        // y is the row's vertical middle and to is 80% of the list width; for example, a 480 px
        // list with a row at top 100 and height 60 gives y 130 and to 384.
        float y = row.getTop() + row.getHeight() / 2f, to = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // All four events share down time t and are spaced 20 ms apart, so the list reads them as
        // one gesture: a press at x 10, a short move to 60, a long move to the end, then release
        // there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void notificationIsReadSwipedAwayThenAllCleared() throws Exception {
        // Rahul Verma cancels his appointment in his own app (no receptionist's token): he gets an SMS, the receptionist a notification.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(driver.backend.url() + "/app/appointments/bookAppointment"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"appointmentId\":\"ap2\",\"appointmentStatus\":5}")).build(), HttpResponse.BodyHandlers.ofString());
        // A payment request for appointment ap1 is what the appointment screen later lists as its
        // second message, titled "Payment request".
        QueueSteps.call(driver, "POST", "/app/prescriptionBills/requestPayment", "{\"patientId\":\"pa2\",\"appointmentId\":\"ap1\",\"payableAmount\":300,\"billNumber\":\"B-7\"}");
        Activity notifications = RecordSteps.open(home, R.id.lay_notification);
        ListView rows = notifications.findViewById(R.id.lv_notification);
        // Two inbox rows are expected: the cancellation just sent and the booking notification.
        assertTrue(AppDriver.runUntil(() -> rows.getCount() == 2));
        View booked = QueueSteps.rowWith(rows, "Sneha Kapoor booked an appointment");
        // The position comes from the row view itself, so the click lands on the booking row
        // whatever order the rows arrived in.
        rows.performItemClick(booked, rows.getPositionForView(booked), 0);
        Activity appointment = AppDriver.follow(notifications);
        assertTrue(appointment instanceof AppointmentDetailActivity);
        ListView messages = appointment.findViewById(R.id.list_view);
        // The wait only shows that a second message has come; settle then lets any later loads
        // finish, so the exact count of 2 rules out extra entries.
        assertTrue(AppDriver.runUntil(() -> messages.getCount() > 1));
        AppDriver.settle();
        assertEquals(2, messages.getCount());
        assertEquals("Payment request", ((SmsAndPushNotificationData) messages.getItemAtPosition(1)).getTitle());
        // Opening the notification must change its status in the backend; the wait ends when
        // notification n1 reports status 2.
        assertTrue(AppDriver.runUntil(() -> QueueSteps.find(driver.backend.table("notifications"), "notificationId", "n1").get("notificationStatus").getAsInt() == 2));

        // Swiping the cancellation row should delete it both on the screen and in the backend.
        swipe(rows, QueueSteps.rowWith(rows, "Rahul Verma's appointment"));
        assertTrue(AppDriver.runUntil(() -> {
            // Each poll moves the main looper clock 500 ms forward, so timed work started by the
            // swipe, such as its animation, can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return driver.backend.table("notifications").size() == 1 && rows.getCount() == 1;
        }));
        // After clear all, both the backend table and the list must be empty, and a toast must
        // confirm it.
        shadowOf(notifications).clickMenuItem(R.id.action_clear_all);
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("notifications").isEmpty() && rows.getCount() == 0));
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushOpensItsAppointment() throws Exception {
        // Android creates WorkManager's start-up provider with the app; a push starts a worker.
        Application app = RuntimeEnvironment.getApplication();
        // The app's manifest is scanned for the androidx startup provider, and that provider is
        // created with its own ProviderInfo, so its initializers run before the push arrives.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.equals(InitializationProvider.class.getName())) Robolectric.buildContentProvider(InitializationProvider.class).create(provider);
        }
        // FCM delivers the push the stand-in sent with its inbox notification.
        JsonObject sent = driver.backend.table("notifications").get(0);
        // The push carries the first inbox notification's fields under the data keys the messaging
        // service reads: title, description, type and metadata.
        RemoteMessage push = new RemoteMessage.Builder("clinic-app@fcm.googleapis.com")
                .addData("title", sent.get("title").getAsString())
                .addData("description", sent.get("description").getAsString())
                .addData("type", sent.get("notificationType").getAsString())
                .addData("metadata", sent.get("metaData").getAsString()).build();
        // onMessageReceived is called directly on a service built by Robolectric, which is what
        // FCM delivery would lead to.
        Robolectric.setupService(ReceptionistFirebaseMessagingServices.class).onMessageReceived(push);

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Appointment booked", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what tapping the notification would send; launching the splash
        // screen with it traces the path the app takes: splash, then home, then the appointment
        // detail for ap1.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity splash = AppDriver.launch(SplashActivity.class, tap);
        Activity pushedHome = AppDriver.follow(splash);
        assertTrue(pushedHome instanceof ReceptionistHomeActivity);
        Activity appointment = AppDriver.follow(pushedHome);
        assertTrue(appointment instanceof AppointmentDetailActivity);
        assertEquals("ap1", appointment.getIntent().getStringExtra("appointment_id"));
        // A text from the appointment's own details proves the screen loaded ap1 from the backend,
        // not only that it received the id.
        BookingSteps.see(appointment, "Recurring headache");
    }

    @Test
    public void broadcastIsSentToQueuedPatients() {
        // A queued patient is needed, or the broadcast would have no one to text.
        RecordSteps.queue(driver, "pa2");
        Activity list = AppDriver.openFromMenu(home, R.id.action_queue_broadcasts);
        Activity message = RecordSteps.open(list, R.id.btn_send_broadcast);
        ((Spinner) message.findViewById(R.id.sp_select_physician)).setSelection(1);
        // Position 1 of the physician spinner is expected to give physicianId ph1, and the morning
        // button a timeFrequency of 1, as asserted below.
        RecordSteps.type(message, R.id.et_msg, "Dr. Rao is running 30 minutes late");
        message.findViewById(R.id.rb_morning).performClick();
        message.findViewById(R.id.btn_send_broadcast).performClick();
        // Going back hands the editor's result to the list, which must then show the new message.
        RecordSteps.back(list, message);

        JsonObject sent = driver.backend.table("queueBroadcasts").get(0);
        assertEquals("ph1", sent.get("physicianId").getAsString());
        assertEquals(1, sent.get("timeFrequency").getAsInt());
        // sentMessages logs each SMS the backend sends; the first one goes to the queued patient's
        // number and carries the message unchanged.
        JsonObject sms = driver.backend.sentMessages().get(0);
        assertEquals("9000000002", sms.get("phoneNumber").getAsString());
        assertEquals("Dr. Rao is running 30 minutes late", sms.get("sms").getAsString());
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(list).contains("Dr. Rao is running 30 minutes late")));
    }

    @Test
    public void broadcastSentBeforeThePhysiciansLoad() {
        Activity list = AppDriver.openFromMenu(home, R.id.action_queue_broadcasts);
        list.findViewById(R.id.btn_send_broadcast).performClick();
        // The editor as it is before its physician list has landed.
        Activity message = Robolectric.buildActivity(QueueBroadCastMessageActivity.class, shadowOf(list).getNextStartedActivity()).create().start().resume().get();
        // The editor was built by hand and resumed without running the looper, so the text is
        // typed and sent before its physician list loads; the test only requires that a broadcast
        // row still reaches the backend.
        RecordSteps.type(message, R.id.et_msg, "Clinic closes at 5 today");
        message.findViewById(R.id.btn_send_broadcast).performClick();
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("queueBroadcasts").size() == 1));
    }

    @Test
    public void clinicLinkIsSharedInChosenLanguage() throws Exception {
        Activity share = AppDriver.openFromMenu(home, R.id.action_share_link);
        Spinner language = share.findViewById(R.id.sp_language);
        // The language spinner fills from a load; four entries are expected before one is picked.
        assertTrue(AppDriver.runUntil(() -> language.getCount() == 4));
        // Position 1 gives Hindi: the preview text changes, and the saved row has languageCode
        // "hi".
        language.setSelection(1);
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(share).toString().contains("City Care Clinic में")));
        // The provider is registered under the contacts authority before the picker opens, so the
        // picker's queries reach AddressBook.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        share.findViewById(R.id.iv_contact).performClick();
        Activity pick = AppDriver.follow(share);
        // Both tabs ask for the contacts permissions.
        allow(AppDriver.follow(pick));
        allow(AppDriver.follow(pick));
        ListView contacts = pick.findViewById(R.id.lv_contact);
        // AddressBook gives exactly one contact.
        assertTrue(AppDriver.runUntil(() -> contacts.getCount() == 1));
        // The click goes to the adapter's row view itself, which handles the pick, not to the
        // list's item click.
        contacts.getAdapter().getView(0, null, contacts).performClick();
        // Going back passes the picked number to the share screen before it saves.
        RecordSteps.back(share, pick);
        share.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(() -> "Successfully send message".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject saved = driver.backend.table("clinicMessages").get(0);
        assertEquals("hi", saved.get("languageCode").getAsString());
        assertEquals("9000000009", saved.get("phoneNumber").getAsString());
        JsonObject sms = driver.backend.sentMessages().get(0);
        // The saved number keeps the ten digits from the address book, while the SMS is sent with
        // +91 in front.
        assertEquals("+919000000009", sms.get("phoneNumber").getAsString());
        assertTrue(sms.get("sms").getAsString().startsWith("City Care Clinic में"));
    }
}
