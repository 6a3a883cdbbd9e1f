/*
 * Application class that installs MultiDex at startup, owns a logout receiver with itself as
 * listener, and clears stored preferences when a logout is reported.
 */
package galbeza.framework.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import galbeza.framework.receivers.LogoutReceiver;
import galbeza.framework.utility.Preferences;

public class BaseController extends MultiDexApplication implements LogoutReceiver.OnLogoutListener {

	protected LogoutReceiver logoutReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		logoutReceiver = new LogoutReceiver(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Any exception from unregistering is swallowed, so a receiver that was never registered
		// cannot break termination.
		try {
			if (logoutReceiver != null)
				unregisterReceiver(logoutReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onLogout() {
		Preferences.deleteAllData();
	}

}
