package galbeza.framework.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import galbeza.framework.R;
import galbeza.framework.activity.HostActivity;
import galbeza.framework.models.patient.PatientData;

@RunWith(RobolectricTestRunner.class)
public class DependentPatientListDialogTest {

    /** A screen that opens the dialog with itself as the listener, as the patient search does. */
    public static class PickerHost extends HostActivity implements DependentPatientListDialog.OnPatientSelectListener {
        int added;

        @Override
        public void onPatientSelected(PatientData patientData) {
        }

        @Override
        public void addNewDependent() {
            added++;
        }
    }

    @Test
    public void addNewAfterRotationReachesTheRecreatedScreen() {
        ActivityController<PickerHost> controller = Robolectric.buildActivity(PickerHost.class).setup();
        DependentPatientListDialog.getInstance(new ArrayList<>(), false, controller.get()).showDialog(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Select Patient Dialog");
        dialog.requireView().findViewById(R.id.btn_add_new).performClick();
        assertEquals(1, controller.get().added);
    }
}
