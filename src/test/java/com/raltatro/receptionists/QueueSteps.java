package com.raltatro.receptionists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** Steps the login, patient and queue job tests share: start, log in, type, tap rows, set up state in the stand-in. */
final class QueueSteps {

    private QueueSteps() {
    }

    static Activity startFromLauncher() {
        return AppDriver.startFromLauncher();
    }

    /** Logs in as the seeded receptionist from the launcher and returns the home screen. */
    static Activity logIn() {
        return AppDriver.logIn();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The next screen the activity started (waits for it). */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        AppDriver.runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        return next[0];
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity to, Intent request, Activity finished) {
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The list of the queue tab on screen, every physician opened. */
    static ExpandableListView shownQueue(FragmentActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().findFragmentById(R.id.lay_fragment).getChildFragmentManager().getFragments()) {
            if (!tab.getUserVisibleHint() || tab.getView() == null) continue;
            ExpandableListView list = tab.getView().findViewById(R.id.exp_lv);
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) list.expandGroup(i);
            shadowOf(Looper.getMainLooper()).idle();
            return list;
        }
        throw new AssertionError("no queue shown");
    }

    /** Taps the row of a list whose texts contain the text. */
    static void tapRow(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).toString().contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The row of a shown list (a direct child of it) that holds the text. */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject o : rows) if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) return o;
        return null;
    }

    /** Sends a request to the stand-in as the logged-in receptionist, for state a user makes through another job. */
    static JsonObject call(AppDriver driver, String method, String path, String json) {
        JsonObject reply = driver.call(method, path, json);
        if (reply.get("error").getAsBoolean()) throw new AssertionError(path + ": " + reply);
        return reply;
    }
}
