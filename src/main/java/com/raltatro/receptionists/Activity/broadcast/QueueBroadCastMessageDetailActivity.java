/*
 * Shows one queue broadcast's message and the patients it went to, taken from the
 * QueueBroadCastData passed in the bundle under "queue_braodcast_data". setDataToView fills the
 * message text and binds a CustomListAdapter over getPatients(). The adapter calls back into
 * getView to draw each row using the list screen's Holder.
 */
package com.raltatro.receptionists.Activity.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltatro.receptionists.Activity.AppBaseActivity;
import com.raltatro.receptionists.R;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.models.QueueBroadCastData;
import galbeza.framework.models.patient.PatientData;

public class QueueBroadCastMessageDetailActivity extends AppBaseActivity implements CustomListAdapterInterface {
    private ListView lvPatient;
    private CustomListAdapter customListAdapter;
    private QueueBroadCastData queueBroadCastData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_broad_cast_message_detail);
        initToolBar("Queue Broadcast Message Detail");
        setDataToView();

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * queueBroadCastData is dereferenced without a null check, so the bundle must already have
     * supplied it when onCreate reaches this point.
     */
    private void setDataToView() {
        setText(queueBroadCastData.getMessage(), R.id.tv_msg);
        lvPatient = findViewById(R.id.lv_patient);
        customListAdapter = new CustomListAdapter(this, R.layout.row_queue_patient, queueBroadCastData.getPatients(), this);
        lvPatient.setAdapter(customListAdapter);

    }

    @Override
    protected void loadBundle(Bundle bundle) {
        queueBroadCastData = (QueueBroadCastData) bundle.getSerializable("queue_braodcast_data");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup, int itemLayout, LayoutInflater inflater) {
        QueueBroadCastListActivity.Holder holder;
        // A null view is inflated and tagged with a new Holder; a recycled view reuses the Holder
        // in its tag, which skips the view lookups.
        if (view == null) {
            view = inflater.inflate(itemLayout, viewGroup, false);
            holder = new QueueBroadCastListActivity.Holder(view);
            view.setTag(holder);
        } else {
            holder = (QueueBroadCastListActivity.Holder) view.getTag();
        }

        // Each element of getPatients() is read as PatientData, so the list must hold only that
        // type.
        PatientData patientData = queueBroadCastData.getPatients().get(i);

        // Only the name view is filled; the Holder's date and physician views are left as
        // inflated.
        holder.tvPName.setText(patientData.getFullName());
        return view;
    }


    public static class Holder {
        public TextView tvPName;


        public Holder(View view) {
            tvPName = view.findViewById(R.id.tv_patient_name);
        }
    }
}
