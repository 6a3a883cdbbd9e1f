/*
 * Checks that BaseController's logoutReceiver clears stored preferences when
 * LogoutReceiver.sendLogoutBroadcast is sent, with the receiver registered for the receptionist
 * logout action.
 */
package galbeza.framework.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import galbeza.framework.receivers.LogoutReceiver;
import galbeza.framework.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseController.class)
public class LogoutBroadcastTest {

    @Test
    public void logoutBroadcastWipesStoredPreferences() {
        BaseController app = (BaseController) RuntimeEnvironment.getApplication();
        Preferences.initSharedPreferences(app, "test");
        Preferences.saveData("_rolType", 3);
        Preferences.saveData("_authToken", "t");
        // The receiver is registered here under ACTION_LOGOUT_RECEPTIONIST, so it gets the
        // broadcast only if sendLogoutBroadcast uses that action.
        app.registerReceiver(app.logoutReceiver, new IntentFilter(LogoutReceiver.ACTION_LOGOUT_RECEPTIONIST));
        LogoutReceiver.sendLogoutBroadcast(app);
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled
        // before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both keys must read back their defaults, an empty string and 0, once the broadcast has
        // wiped them.
        assertEquals("", Preferences.getData("_authToken", ""));
        assertEquals(0, Preferences.getData("_rolType", 0));
    }
}
