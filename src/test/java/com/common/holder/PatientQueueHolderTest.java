/*
 * Binds a queue row from JSON that has patient details but no queue or appointment fields. It
 * checks that the holder fills what it can and still wires the options menu. The holder gets the
 * inflated row layout and a view-less fragment attached to a HostActivity.
 */
package com.common.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import galbeza.framework.activity.HostActivity;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.utility.JsonUtil;

/** The queue row of the all-patients list. */
@RunWith(RobolectricTestRunner.class)
public class PatientQueueHolderTest {

    @Test
    public void entryWithoutQueueDetailsIsBoundAndOffersItsMenu() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // The fragment is added by tag with no container, so it is attached to the activity but
        // has no view of its own.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "row").commitNow();
        View row = LayoutInflater.from(activity).inflate(R.layout.row_item_patient, null);
        PatientQueueHolder holder = new PatientQueueHolder(row, fragment, false);

        // Only patientDetails.name is present, so the appointment time must come out as an empty
        // string.
        holder.onBind(JsonUtil.parseJson("{\"patientDetails\":{\"name\":\"Sneha Kapoor\"}}", PatientQueueData.class));
        assertEquals("Sneha Kapoor", ((TextView) row.findViewById(R.id.tv_patient_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_appointment_time)).getText().toString());
        // Clicking the options icon must show a popup menu, which ShadowPopupMenu records as the
        // latest one.
        row.findViewById(R.id.iv_option).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }
}
