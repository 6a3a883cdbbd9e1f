/*
 * Receives incoming SMS broadcasts, joins the bodies of all their PDUs into one text, and
 * rebroadcasts that text locally under the action "otp" with the extra "message". getOtpCode turns
 * such text into its digits. checkAndRequestPermissions checks the receive, read and send SMS
 * permissions and asks for any missing ones in a single request.
 */
package com.raltatro.receptionists.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class SMSBroadCastReceiver extends BroadcastReceiver {
    /**
     * Request code handed to requestPermissions, and returned to the activity's permission-result
     * callback so it can match that request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Each element is one raw PDU byte array; a long message can arrive split across
            // several of them.
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            final SmsMessage[] smsMessage = new SmsMessage[pdusObj.length];
            // Text builds up across all PDUs, and one broadcast carries every part.
            String msg = "";
            for (int index = 0; index < pdusObj.length; index++) {
                smsMessage[index] = SmsMessage.createFromPdu((byte[]) pdusObj[index]);
                // Example: parts "Code " and "4821" give "\r\nMessage: Code \r\n\r\nMessage:
                // 4821\r\n".
                msg = msg + "\r\nMessage: ";
                msg = msg + smsMessage[index].getMessageBody().toString();
                msg = msg + "\r\n";
                smsMessage[index].getOriginatingAddress();
            }

            // LocalBroadcastManager delivers this only to receivers registered in this app process
            // for the action "otp".
            Intent msgrcv = new Intent("otp");
            msgrcv.putExtra("message", msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);

        }
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it starts the
     * request and returns false at once, and the answer arrives later through the callback.
     */
    public static boolean checkAndRequestPermissions(Activity context) {
        int sendSMSPermission=0;
        int receiveSMSPermission=0;
        int readSMSPermission=0;
        sendSMSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        receiveSMSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS);
        readSMSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receiveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (sendSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    /**
     * Keeps every digit in its order and drops all other characters. Example: "Code: 4821, valid
     * 10 min" gives "482110". Empty text gives "".
     */
    public static String getOtpCode(String smsText) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < smsText.length(); i++) {
            if (Character.isDigit(smsText.charAt(i))) {
                sb.append(smsText.charAt(i));
            }
        }
        return sb.toString();
    }

}
