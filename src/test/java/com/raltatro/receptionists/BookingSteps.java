package com.raltatro.receptionists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Steps the booking and slot job tests share: log in, tap what the screen shows, pass results back. */
public final class BookingSteps {

    /** Starts the app from the launcher, logs in as the seeded receptionist and returns the home screen. */
    public static Activity home() {
        return AppDriver.logIn();
    }

    /** The first visible TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static void see(Activity activity, String text) {
        if (!AppDriver.runUntil(() -> find(activity.getWindow().getDecorView(), text) != null)) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no " + text + ": " + AppDriver.visibleTexts(activity));
        }
    }

    /** Waits for the text and clicks the view that handles clicks on it. */
    public static void tap(Activity activity, String text) {
        see(activity, text);
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the view with this id in the row of the text (the nearest ancestor holding such a view). */
    public static void tapNear(Activity activity, String text, int id) {
        see(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
    }

    /** Clicks the button with this text on the dialog shown last. */
    public static void confirm(String button) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Clicks an item of the screen's toolbar menu. */
    public static void menu(Activity activity, int item) {
        Toolbar bar = activity.findViewById(R.id.toolbar);
        if (!AppDriver.runUntil(() -> bar.getMenu().findItem(item) != null)) {
            throw new AssertionError("no menu item");
        }
        bar.getMenu().performIdentifierAction(item, 0);
    }

    /** Sets the date picker shown last to today + offset and accepts it. */
    public static void pickDate(int offset) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().plusDays(offset);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> !picker.isShowing());
    }

    /** Clicks the list row that shows the text. */
    public static void pick(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Hands the result the child screen set back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.settle();
    }

    /** Moves the slot screen on a day and waits until that day's slots replace the shown ones. */
    public static void nextDay(Activity slots) {
        FragmentManager fragments = ((FragmentActivity) slots).getSupportFragmentManager();
        AppDriver.runUntil(() -> fragments.findFragmentById(R.id.container) != null);
        Fragment shown = fragments.findFragmentById(R.id.container);
        slots.findViewById(R.id.iv_right).performClick();
        if (!AppDriver.runUntil(() -> fragments.findFragmentById(R.id.container) != shown)) {
            throw new AssertionError("no slots for the next day");
        }
    }

    /** Today + offset in the given pattern. */
    public static String day(int offset, String pattern) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    public static JsonObject row(AppDriver driver, String table, String key, String value) {
        for (JsonObject row : driver.backend.table(table)) {
            if (row.has(key) && value.equals(row.get(key).getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** Sets up state another job would create, through the stand-in's HTTP API. */
    public static void post(AppDriver driver, String path, String json) throws Exception {
        driver.call("POST", path, json);
    }
}
