package com.raltatro.receptionists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltatro.receptionists.Activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.utility.Preferences;

/**
 * Runs the app as Android would under Robolectric against the stand-in backend: launches
 * activities, runs the main looper while replies and timers land, follows started activities,
 * reads what the screen shows.
 */
public class AppDriver {

    public final StandInBackend backend;

    public AppDriver() throws Exception {
        // Android creates the manifest's content providers as the app starts; Robolectric leaves
        // that to the test. WorkManager's start-up is left out: it opens its SQLite database.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            if (provider.name.startsWith("androidx.startup")) {
                continue;
            }
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        backend = StandInBackend.start(0);
        System.setProperty(HttpParamObject.API_URL_PROPERTY, backend.url());
    }

    public void stop() {
        System.clearProperty(HttpParamObject.API_URL_PROPERTY);
        backend.stop();
    }

    /** Starts the app as the launcher does and returns the screen the splash leads to. */
    public static Activity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.raltatro.receptionists", SplashActivity.class.getName());
        return follow(launch(SplashActivity.class, launcher));
    }

    /** Logs in from the launcher as the seeded receptionist and returns the home screen. */
    public static Activity logIn() {
        Activity login = startFromLauncher();
        ((EditText) login.findViewById(R.id.et_login)).setText("9876543210");
        ((EditText) login.findViewById(R.id.et_pin)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        return follow(login);
    }

    /** Taps an item of the screen's toolbar menu (its overflow included) and returns the screen it opens. */
    public static Activity openFromMenu(Activity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        if (menu.findItem(itemId) == null || !menu.findItem(itemId).isVisible()) {
            throw new AssertionError("no menu item " + activity.getResources().getResourceEntryName(itemId));
        }
        menu.performIdentifierAction(itemId, 0);
        return follow(activity);
    }

    /** Sends a request to the stand-in as the logged-in receptionist, for state a user makes through another job. */
    public JsonObject call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setRequestMethod(method);
            String token = Preferences.getData("_authToken", "");
            if (!token.isEmpty()) {
                c.setRequestProperty("Authorization", token);
            }
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds or 15 s pass; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Runs the looper a little, so that replies in flight land. */
    public static void settle() {
        runUntil(() -> false, 600);
    }

    private static void runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the activity to start another one, and launches that one as Android would. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // System screens (permission requests, dialer) have no component here and are passed over.
        runUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = launch(type, next[0]);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and fields included). */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
