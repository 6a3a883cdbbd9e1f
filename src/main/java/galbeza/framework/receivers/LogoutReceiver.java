/*
 * Turns a logout into a broadcast and passes received broadcasts on to listeners. Senders pick the
 * action either directly or from the stored role type. A registered receiver calls each listener
 * in its list, in order. Which actions a given receiver hears depends on the IntentFilter used
 * when it is registered.
 */
package galbeza.framework.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import galbeza.framework.utility.Preferences;

public class LogoutReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGOUT_RECEPTIONIST = "ACTION_LOGOUT_RECEPTIONIST";
    public static final String ACTION_LOGOUT_PHYSICIAN = "ACTION_LOGOUT_PHYSICIAN";
    public static final String ACTION_LOGOUT_PATIENT = "ACTION_LOGOUT_PATIENT";
    public static final String ACTION_LOGOUT_MARKETING_USER = "ACTION_LOGOUT_MARKETING_USER";

    public interface OnLogoutListener {
        void onLogout();
    }


    /**
     * Public and mutable, so callers can add more listeners after the one given to the
     * constructor.
     */
    public ArrayList<OnLogoutListener> listeners;

    public LogoutReceiver(OnLogoutListener listener) {
        this.listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public static void sendLogoutBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public static void sendLogoutBroadcast(Context context) {
        Intent intent;
        // A missing role reads as 0, which falls to the default case and sends the physician
        // action. For example, role 8 sends the marketing user action and role 5 sends the
        // physician action.
        int rolId = Preferences.getData("_rolType", 0);
        String action;
        switch (rolId) {
            case 1://physician
                action = ACTION_LOGOUT_PHYSICIAN;
                break;
            case 2://patient
                action = ACTION_LOGOUT_PATIENT;
                break;
            case 3://receptionist
                action = ACTION_LOGOUT_RECEPTIONIST;
                break;
            case 8://marketing user
                action = ACTION_LOGOUT_MARKETING_USER;
                break;
            default:
                action = ACTION_LOGOUT_PHYSICIAN;
        }
        intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores the intent's action, so any broadcast delivered to this receiver calls every
        // listener.
        for (OnLogoutListener listener : listeners) {
            listener.onLogout();
        }
    }

}
