package com.raltatro.receptionists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** Steps the record, billing and message job tests share: login, queue set-up, row menus, results. */
public final class RecordSteps {

    /** Starts the app from the launcher, logs in as the seeded receptionist and returns the home screen. */
    public static Activity home() {
        return AppDriver.logIn();
    }

    public static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppDriver.follow(from);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Puts the patient in Dr. Asha Rao's morning queue today, as adding to the queue would; returns the queue id. */
    public static String queue(AppDriver driver, String patientId) {
        return post(driver, "/api/queue/create", "{\"clinicId\":\"c1\",\"patientId\":\"" + patientId
                + "\",\"physicianId\":\"ph1\",\"timeFrequency\":1}").getAsJsonObject("data").get("queueId").getAsString();
    }

    /** Queues the patient and completes the consultation, as the physician would; returns the queue id. */
    public static String completedVisit(AppDriver driver, String patientId) {
        String queueId = queue(driver, patientId);
        post(driver, "/app/queue/updateStatus", "{\"queueId\":\"" + queueId + "\",\"patientQueueStatus\":4}");
        return queueId;
    }

    /** The stand-in's prescription record of a queued visit. */
    public static JsonObject prescription(AppDriver driver, String queueId) {
        return driver.backend.table("prescriptions").stream()
                .filter(p -> p.has("queueId") && queueId.equals(p.get("queueId").getAsString())).findFirst().get();
    }

    public static JsonObject post(AppDriver driver, String path, String json) {
        return driver.call("POST", path, json);
    }

    /** Waits for the child screen to close and hands its result to the parent, as Android does. */
    public static void back(Activity parent, Activity child) {
        if (!AppDriver.runUntil(child::isFinishing)) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not close");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.settle();
    }

    /** Opens the ⋮ menu of the queue row that shows the text (home's queue), and picks the item. */
    public static void queueMenu(Activity home, String who, int item) {
        home.findViewById(R.id.lay_see_queue).performClick();
        AppDriver.settle();
        // queue() puts patients in the morning tab, which the receptionist opens after noon.
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
        View[] option = new View[1];
        if (!AppDriver.runUntil(() -> (option[0] = queueOption(home.getWindow().getDecorView(), who)) != null)) {
            throw new AssertionError(who + " is not in the queue");
        }
        choose(option[0], item);
    }

    private static View queueOption(View root, String who) {
        for (View list : views(root, R.id.exp_lv)) {
            ExpandableListView e = (ExpandableListView) list;
            for (int i = 0; i < e.getExpandableListAdapter().getGroupCount(); i++) {
                e.expandGroup(i);
            }
        }
        for (View o : views(root, R.id.iv_option)) {
            if (o.isShown() && text(row(o)).contains(who)) {
                return o;
            }
        }
        return null;
    }

    /** Taps a ⋮ button and picks the item of the menu it shows; the item must be offered. */
    public static void choose(View option, int item) {
        option.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem menuItem = popup.getMenu().findItem(item);
        if (menuItem == null || !menuItem.isVisible()) {
            throw new AssertionError("menu item not offered");
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
    }

    /** The row of a list that shows the text, laid out as on a tall screen. */
    public static View row(RecyclerView list, String text) {
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The page a print preview shows. */
    public static String page(Activity print) {
        return shadowOf((WebView) print.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static View row(View child) {
        View v = child;
        while (v.getParent() instanceof View && !(v.getParent() instanceof AbsListView) && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static String text(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
