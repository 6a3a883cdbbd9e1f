/*
 * Shows the patients fetched for the current filter and lets the user change that filter or start
 * a message to them. The filter is one field: it starts as a default object, goes to the filter
 * screen on request 1021, is replaced by that screen's result, and is sent with each fetch under
 * task code 4194. Each successful reply replaces the whole list that backs the adapter and
 * refreshes the total line.
 */
package com.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.R;
import com.common.models.find_patient.PatientListResponse;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.activity.BaseActivity;
import galbeza.framework.holders.PatientHolder;
import galbeza.framework.models.my_patient.CampaignData;
import galbeza.framework.models.my_patient.PatientsFilterRequest;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.Preferences;

/**
 * The selected clinic's patients, narrowed by FilterPatientsActivity's filter; a message can be
 * sent to the patients listed (SendMessageActivity).
 */
public class MyPatientsActivity extends BaseActivity implements CustomListAdapterInterface {
    /**
     * Replaced rather than edited when the filter screen returns. A default instance is sent with
     * the first load.
     */
    private PatientsFilterRequest filter = new PatientsFilterRequest();
    /**
     * Shared with the adapter, so it is changed in place and the adapter notified; reassigning it
     * would leave the adapter showing the old list.
     */
    private final List<PatientData> patients = new ArrayList<>();
    private CustomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_patients);
        initToolBar(R.string.my_patients_title);
        ListView listView = findViewById(R.id.lv_patients);
        adapter = new CustomListAdapter(this, R.layout.row_patient_details, patients, this);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        setOnClickListener(R.id.btn_filter, R.id.btn_send_message);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load starts here, after onCreate has built the adapter that the reply fills.
        executeTask(4194, CommonApiRequestGenerator.getMyPatients(filter));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.btn_filter) {
            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", filter);
            startNextActivityForResult(bundle, FilterPatientsActivity.class, 1021);
        } else if (v.getId() == R.id.btn_send_message) {
            // Sending needs at least one listed patient; an empty list only shows a toast.
            if (patients.isEmpty()) {
                showToast(R.string.my_patients_none);
                return;
            }
            CampaignData campaignData = new CampaignData();
            campaignData.setClinicId(Preferences.getData("selected_clinic_id", ""));
            // A new list is handed over, so a later reload here does not change the campaign's
            // patients.
            campaignData.setPatients(new ArrayList<>(patients));
            campaignData.setPatientFilter(filter);
            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", campaignData);
            startNextActivity(bundle, SendMessageActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return keeps the current filter and list.
        if (requestCode == 1021 && resultCode == RESULT_OK && data != null) {
            filter = (PatientsFilterRequest) data.getSerializableExtra("KEY_SERIALIZABLE_OBJECT");
            executeTask(4194, CommonApiRequestGenerator.getMyPatients(filter));
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        // A null result counts as a server failure, and the list keeps its previous contents.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        PatientListResponse response = (PatientListResponse) result;
        if (response.getError()) {
            showToast(response.getMessage());
            return;
        }
        patients.clear();
        // Null data leaves the list empty, so the empty view shows and the total reports 0.
        if (response.getData() != null) patients.addAll(response.getData());
        adapter.notifyDataSetChanged();
        setText(getString(R.string.my_patients_total, patients.size()), R.id.tv_total);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, int resourceID, LayoutInflater inflater) {
        // Rows are recycled: a holder is made only for a new view and kept in its tag, then
        // rebound to the current position on every call.
        if (convertView == null) {
            convertView = inflater.inflate(resourceID, parent, false);
            convertView.setTag(new PatientHolder(convertView));
        }
        ((PatientHolder) convertView.getTag()).onBind(position, patients.get(position));
        return convertView;
    }
}
