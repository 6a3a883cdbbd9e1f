/*
 * Opens the appointment detail screen as a patient, with an appointment that has status 2 and an
 * amount of 500, for a patient record that has no email. It checks that tapping Pay now only shows
 * a toast asking for an email and that no payment reaches the backend. setUp logs in through
 * AppDriver and then overrides the stored role.
 */
package galbeza.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.raltatro.receptionists.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.R;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.Preferences;

/** Pay now is offered to a patient (role 2) on an accepted appointment with an amount; a receptionist never sees it. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        AppDriver.logIn();
        // Role 2 makes the screen treat the user as a patient even though the login was the
        // receptionist's.
        Preferences.saveData("_rolType", 2);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void payNowWithoutAnEmailSendsNoPayment() {
        AppointmentData appointment = new Gson().fromJson("{\"appointmentId\":\"ap1\",\"patientId\":\"pa1\",\"appointmentStatus\":2,\"amount\":500.0}", AppointmentData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class)
                .putExtra("appointment_data", appointment)
                .putExtra("patientData", new Gson().fromJson("{\"patientId\":\"pa1\"}", PatientData.class));
        AppointmentDetailActivity screen = AppDriver.launch(AppointmentDetailActivity.class, intent);
        screen.findViewById(R.id.btn_pay_now).performClick();
        // settle lets whatever the click posted run before the toast and the backend are checked.
        AppDriver.settle();
        assertEquals("Please update your email id", ShadowToast.getTextOfLatestToast());
        // An empty payments table shows that no payment request was sent.
        assertTrue(driver.backend.table("payments").isEmpty());
    }
}
