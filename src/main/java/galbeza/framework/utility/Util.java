/*
 * Gathers small app-wide helpers. They build alert dialogs whose OK and optional cancel buttons
 * call one listener, check connectivity, and check or clean email and phone text. Others show the
 * keyboard, load images with Picasso, and format HTML and amounts. The rest format prescription
 * dates and codes, draw views into bitmaps, turn text into MD5-based numbers and queue one-time
 * WorkManager jobs. Date text goes through RaltatroDateUtils, and no method keeps state of its
 * own.
 */
package galbeza.framework.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import galbeza.framework.models.prescriptions.PrescriptionData;

public class Util {

    public interface DialogListener {
        void onOKPressed(DialogInterface dialog, int which);

        void onCancelPressed(DialogInterface dialog, int which);
    }

    /**
     * The listener must not be null, because the lambdas of both buttons call it when tapped.
     */
    public static AlertDialog createAlertDialog(Context context, String message, String title, boolean cancelable,
                                                String okText, String cancelText, final DialogListener listener) {
        AlertDialog.Builder builder = createBuilder(context, message, title, cancelable, okText, listener);
        builder.setNegativeButton(cancelText, (dialog, which) -> listener.onCancelPressed(dialog, which));
        return builder.create();
    }

    public static AlertDialog createAlertDialog(Context context, String message, String title, boolean cancelable,
                                                String okText, final DialogListener listener) {
        return createBuilder(context, message, title, cancelable, okText, listener).create();
    }

    /**
     * Shared by both createAlertDialog overloads; only the positive button is set here.
     */
    private static AlertDialog.Builder createBuilder(Context context, String message, String title, boolean cancelable,
                                                     String okText, final DialogListener listener) {
        return new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable)
                .setPositiveButton(okText, (dialog, which) -> listener.onOKPressed(dialog, which));
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The digits of a typed number, at most the last 10 (a country prefix is dropped).
     */
    public static String phoneNumberValidation(String number) {
        // Every non-digit is stripped first, so spaces, dashes and a plus sign go. A 12-digit
        // result keeps only its last 10 digits, and a shorter one is returned whole. The number
        // must not be null.
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void setImage(String url, ImageView imageView) {
        // An empty or null url loads nothing, so the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(imageView);
        }
    }

    public static void setUserImage(String url, ImageView imageView, String gender) {
        setImage(url, imageView);
    }

    public static Spanned getHtmlText(String html) {
        // Null html is shown as empty text instead of being passed to Html.fromHtml.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Two decimals, as amounts are shown.
     */
    public static String getDecimal(double value) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language; 1234.5
        // gives "1234.50".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * A "dd-MM-yyyy" date as "dd MMM yyyy"; other text comes back as given.
     */
    public static String getPrescriptionFormatedDate(String date) {
        // The text is parsed with the first pattern and printed with the second, so a day, numeric
        // month and four-digit year come out with the month as an English short name.
        return RaltatroDateUtils.convertDateFormat(date, "dd-MM-yyyy", "dd MMM yyyy");
    }

    /**
     * Prefix, the first letters of the clinic's name and the time, e.g. "PN-SC240105103000".
     */
    public static String generateCode(String prefix, PrescriptionData prescriptionData) {
        StringBuilder code = new StringBuilder(prefix);
        // A missing clinic, or a clinic with an empty name, gives a code of only the prefix and
        // the time.
        String clinicName = prescriptionData.getClinicData() == null ? null : prescriptionData.getClinicData().getName();
        if (!TextUtils.isEmpty(clinicName)) {
            // Runs of whitespace split the trimmed name into words, so "  city  health clinic"
            // adds "CHC".
            for (String word : clinicName.trim().split("\\s+")) {
                code.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        // The time part runs from a two-digit year down to seconds, twelve digits on a 24-hour
        // clock.
        return code.append(RaltatroDateUtils.formatDate(new Date(), "yyMMddHHmmss")).toString();
    }

    public static Uri getUriFromPath(String path) {
        Uri uri = Uri.parse(path);
        // A plain file path has no scheme and becomes a file uri; text that already has a scheme
        // is kept as parsed.
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }

    public static Bitmap loadBitmapFromView(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still yields a 1 by
        // 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A number standing for the text (its MD5 digest), used as a file name.
     */
    public static BigInteger stringToBigInteger(String text) {
        try {
            // Signum 1 reads the 16-byte digest as a non-negative number, and the same text always
            // gives the same number.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void startWorker(Class<? extends ListenableWorker> worker) {
        // Enqueues a single run with no constraints; WorkManager must already be initialized.
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(worker));
    }
}
