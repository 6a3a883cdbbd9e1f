package galbeza.framework.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each broadcast it is registered for on to its listener, until that listener is removed.
 */
public class DataUpdateReceiver extends BroadcastReceiver {

    public interface CartAmountListener {
        void onReceive(Intent intent);
    }

    private CartAmountListener listener;

    public DataUpdateReceiver(CartAmountListener listener) {
        this.listener = listener;
    }

    public void removeListener(CartAmountListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(intent);
        }
    }
}
