/*
 * Drives a BaseBottomSheetFragment subclass, the dependents dialog, the file picker dialog and
 * PatientFileFragment through Robolectric activity lifecycles. CartSheet registers its receiver in
 * onResume, unregisters it in onPause, and can call executeTask from onCreate. PickerHost counts
 * addNewDependent calls, so a click made after the activity is recreated can be traced to the new
 * instance. Tests either expect a toast, expect no exception, or find fragments by tag after
 * controller.recreate().
 */
package galbeza.framework.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.jaiselrahman.filepicker.model.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import galbeza.framework.R;
import galbeza.framework.activity.HostActivity;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.patient.PatientData;

/** Sheets and dialogs through their lifecycle: offline, paused and destroyed, recreated after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkFragmentsTest {

    /** Listens for cart updates only while resumed, as the receiver's comment advises; may load from onCreate. */
    public static class CartSheet extends BaseBottomSheetFragment {
        /**
         * Set before show(), so onCreate can read it when the fragment manager creates the sheet.
         */
        boolean loadOnCreate;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request id 1 with an empty HttpParamObject. The offline test uses this path and
            // checks the toast it shows.
            if (loadOnCreate) executeTask(1, new HttpParamObject());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registering after super.onResume and unregistering before super.onPause keeps the
            // receiver registered only while the sheet is resumed.
            registerReceiver();
        }

        @Override
        public void onPause() {
            unregisterReceiver();
            super.onPause();
        }

        @Override
        public int getViewID() {
            // Reuses the file picker dialog layout as the sheet's view.
            return R.layout.file_picker_dialog;
        }

        @Override
        public void initViews() {
        }
    }

    /** A screen that opens the dependents dialog with itself as the listener, as the patient search does. */
    public static class PickerHost extends HostActivity implements DependentPatientListDialog.OnPatientSelectListener {
        int added;

        @Override
        public void onPatientSelected(PatientData patientData) {
        }

        @Override
        public void addNewDependent() {
            // Counted so the test can tell that the click on btn_add_new reached this activity
            // after recreation.
            added++;
        }
    }

    /**
     * Runs the tasks queued on the main looper, such as fragment transactions and posted
     * callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<HostActivity> showSheet(boolean loadOnCreate) {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        CartSheet sheet = new CartSheet();
        sheet.loadOnCreate = loadOnCreate;
        sheet.show(host.get().getSupportFragmentManager(), "sheet");
        // show() commits its transaction asynchronously, so the looper is idled before the sheet
        // is in place.
        idle();
        return host;
    }

    @Test
    public void sheetLoadingFromOnCreateOfflineShowsTheToast() {
        // A null active network makes the device look offline to the sheet's request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        showSheet(true);
        assertEquals("Please Connect to Internet..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetThatUnregisteredOnPauseIsDestroyedCleanly() {
        // Passes as long as pausing, stopping and destroying the host with the sheet attached
        // throws nothing.
        showSheet(false).pause().stop().destroy();
    }

    @Test
    public void patientFilesOpenWithNoPatient() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commitNow attaches the fragment synchronously. A null argument means no patient, and the
        // test passes if nothing throws.
        host.getSupportFragmentManager().beginTransaction().add(PatientFileFragment.getInstance(null), "files").commitNow();
        idle();
    }

    @Test
    public void dialogsRecreatedAfterRotationStillWork() {
        ActivityController<PickerHost> controller = Robolectric.buildActivity(PickerHost.class).setup();
        // The activity itself is passed as the selection listener, and recreate() later replaces
        // that activity with a new instance.
        DependentPatientListDialog.getInstance(new ArrayList<>(), false, controller.get()).showDialog(controller.get().getSupportFragmentManager());
        FilePickerDialogFragment.getInstance(path -> { }).showDialog(controller.get().getSupportFragmentManager());
        idle();

        // recreate() destroys and rebuilds the activity, and the fragment manager restores the
        // dialogs, which are then looked up by their tags. The click below must reach the new
        // activity's addNewDependent, so added becomes 1.
        controller.recreate();
        idle();
        DialogFragment dependents = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Select Patient Dialog");
        dependents.requireView().findViewById(R.id.btn_add_new).performClick();
        assertEquals(1, controller.get().added);

        // Files chosen in the picker come back to the recreated sheet, which then closes.
        DialogFragment picker = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("select file");
        ArrayList<MediaFile> files = new ArrayList<>(Collections.singletonList(new MediaFile("/sdcard/scan.jpg")));
        // Request code 1500, RESULT_OK and the MEDIA_FILES extra with one file are fed to the
        // restored picker as its result.
        picker.onActivityResult(1500, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", files));
        idle();
        // The picker must have dismissed itself after passing the files on.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("select file"));
    }
}
