/*
 * Builds model items from JSON with Gson, binds one adapter holder first to one item and then to
 * another, and checks that the views show the second item's state. The rebind helper drives
 * BaseRecycleAdapter directly for appointment, prescription, queue broadcast and file rows. The
 * notification test instead drives NotificationAdapter.getView with a recycled convertView, then
 * opens the swipe layout so that the delete callback fires. Each rebind or test starts its own
 * HostActivity through Robolectric to serve as the context.
 */
package galbeza.framework.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.activity.HostActivity;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.QueueBroadCastData;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.fileupload.FileData;
import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.models.prescriptions.PrescriptionData;

/** A row the list reuses for another item shows and acts on that item, not the earlier one. */
@RunWith(RobolectricTestRunner.class)
public class ReusedRowTest {

    /**
     * JSON fragment without braces for a physician profile. Tests wrap it in braces on its own or
     * join it with other fields, and the broadcast row is expected to show the salutation followed
     * by the full name.
     */
    private static final String DOCTOR = "\"physicianData\":{\"profile\":{\"salutation\":\"Dr. \",\"fullname\":\"Asha Rao\"}}";

    /**
     * Parses the JSON into the given model type and sets its view type. The numbers 12, 13, 17 and
     * 5 used in the tests are such view types, and they are passed back through getItemViewType
     * when the holder is created.
     */
    private static <T extends BaseAdapterModel> T item(Class<T> type, int viewType, String json) {
        T item = new Gson().fromJson(json, type);
        item.setViewType(viewType);
        return item;
    }

    /** Binds the first item to a new row, then the same row to the second item, as a scrolled list does. */
    private static View rebind(BaseAdapterModel first, BaseAdapterModel second) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<BaseAdapterModel> items = new ArrayList<>(Arrays.asList(first, second));
        BaseRecycleAdapter<BaseAdapterModel> adapter = new BaseRecycleAdapter<>(activity, items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Only one holder is created, for item 0's view type, so callers must give both items the
        // same type for the second bind to fit the row.
        BaseHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Binding the same holder a second time is what a scrolled list does. Any view the second
        // bind leaves untouched still shows the first item's data, and that is what the assertions
        // look for.
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }

    /**
     * Assumes the id names a TextView in the row. A missing id fails with a NullPointerException,
     * and a view of another kind fails with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentAndPrescriptionRowsWithoutPhysicianShowNoEarlierName() {
        String patient = "\"patientData\":{\"name\":\"Rahul Verma\"},\"appointmentType\":1";
        // Both appointments share the patient part and appointment type 1, and only the first
        // carries a physician.
        View appointment = rebind(item(AppointmentData.class, 12, "{" + patient + "," + DOCTOR + "}"),
                item(AppointmentData.class, 12, "{" + patient + "}"));
        // An empty string means the first item's physician name was cleared when the row was
        // rebound to an item without one.
        assertEquals("", text(appointment, R.id.tv_phy_name));

        View prescription = rebind(item(PrescriptionData.class, 13, "{" + DOCTOR + "}"), item(PrescriptionData.class, 13, "{}"));
        assertEquals("", text(prescription, R.id.tv_phy_name));

        // View type 17 shows the physician in a different text view, tv_physicain_name, so the
        // check reads that id instead.
        View followUp = rebind(item(PrescriptionData.class, 17, "{" + DOCTOR + "}"), item(PrescriptionData.class, 17, "{}"));
        assertEquals("", text(followUp, R.id.tv_physicain_name));
    }

    @Test
    public void broadcastRowShowsThePhysicianAfterOneWithout() {
        // The order is reversed here: the first item has no physician and the second has one, so
        // after rebinding the physician view must be visible and filled.
        View row = rebind(new QueueBroadCastData(), new Gson().fromJson("{" + DOCTOR + "}", QueueBroadCastData.class));
        TextView doctor = row.findViewById(R.id.tv_physician_name);
        assertEquals(View.VISIBLE, doctor.getVisibility());
        assertEquals("Dr. Asha Rao", doctor.getText().toString());
    }

    @Test
    public void fileRowShowsTheImageAfterAPdf() {
        // Creating PicassoProvider gives Picasso its context, so Picasso can load images without
        // other setup while the image row binds.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        // The first file is a PDF and the second a JPEG. After rebinding, iv_files must be visible
        // and iv_file_type gone.
        View row = rebind(item(FileData.class, 5, "{\"fileUrl\":\"/files/report.pdf\"}"), item(FileData.class, 5, "{\"fileUrl\":\"/files/scan.jpg\"}"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_files).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_file_type).getVisibility());
    }

    @Test
    public void swipingOpenAReusedNotificationRowDeletesItsCurrentItem() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<NotificationData> items = Arrays.asList(new Gson().fromJson("{\"description\":\"first\"}", NotificationData.class),
                new Gson().fromJson("{\"description\":\"second\"}", NotificationData.class));
        List<NotificationData> deleted = new ArrayList<>();
        // The delete listener records each notification it is handed, so the assertion can see
        // which item the swipe acted on.
        NotificationAdapter adapter = new NotificationAdapter(activity, items, (notification, layout) -> deleted.add(notification));
        ListView list = new ListView(activity);
        // Row 0 is built fresh, then passed back as convertView for position 1, the way a ListView
        // recycles rows.
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        // The swipe on the reused row must report the second item. If nothing was recorded, get(0)
        // throws instead.
        assertEquals("second", deleted.get(0).getDescription());
    }
}
