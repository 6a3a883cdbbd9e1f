/*
 * Checks how the app routes at launch by the stored login: with no login stored it lands on the
 * login screen, and once a PIN login has set the logged-in flag, a second launch lands on the
 * receptionist home showing the receptionist's name, clinics and queue. Each test gets a fresh
 * AppDriver and stops it afterwards.
 */
package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltatro.receptionists.Activity.LoginActivity;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galbeza.framework.utility.Preferences;

/**
 * J1: the app opens from the launcher and routes by the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity startFromLauncher() {
        return AppDriver.startFromLauncher();
    }

    @Test
    public void loggedOutStartLeadsToLogin() {
        assertTrue(startFromLauncher() instanceof LoginActivity);
    }

    @Test
    public void loggedInStartLeadsToHomeWithNameClinicsAndQueue() {
        Activity login = startFromLauncher();
        ((EditText) login.findViewById(R.id.et_login)).setText("9876543210");
        ((EditText) login.findViewById(R.id.et_pin)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the stored logged-in flag instead of following the login screen, because the
        // next launch only needs the stored login.
        assertTrue(AppDriver.runUntil(() -> Preferences.getData("isUserLoggedIn", false)));

        // A second launch from the launcher reads the stored login and skips the login screen.
        Activity home = startFromLauncher();
        assertTrue(home instanceof ReceptionistHomeActivity);
        assertTrue(AppDriver.visibleTexts(home).contains("Priya Nair"));
        Spinner clinics = home.findViewById(R.id.spinner_receptionist_clinic);
        // The seeded receptionist has two clinics in the spinner.
        assertEquals(2, clinics.getCount());
        assertEquals("City Care Clinic", clinics.getSelectedItem().toString());

        home.findViewById(R.id.lay_see_queue).performClick();
        // The physician's name only appears after See Queue loads the queue.
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(home).toString().contains("Asha Rao")));
    }
}
