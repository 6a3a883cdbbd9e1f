/*
 * Lets the receptionist pick one physician of the clinic and add the patient passed in the intent
 * to that physician's queue. onCreate reads the patient, requests the clinic's physicians under
 * code 167, and binds physicianData to a CustomListAdapter that calls back into getView for each
 * row. Tapping a row marks only that physician as selected and stores it in selectedPhysician. The
 * done button then posts a queue entry as JSON under code 168. On success the screen opens home,
 * finishes and records an analytics event, while back press asks for confirmation before
 * abandoning.
 */
package com.raltatro.receptionists.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.models.queue.AddToQueueResponse;
import com.squareup.picasso.Picasso;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.MixpanelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class SelectPhysicianActivity extends AppBaseActivity implements CustomListAdapterInterface, AdapterView.OnItemClickListener {

    /**
     * Read from the "patientData" extra. getQueueData reads its id, so it has to be present by the
     * time the done button is pressed.
     */
    private PatientData patientData;
    private List<PhysicianBasicInfo> physicianData = new ArrayList<>();
    private CustomListAdapter physicianAdapter;
    private ReceptionistData receptionistData;
    /**
     * Null until a row is tapped; while it is null the done button refuses to queue.
     */
    private PhysicianBasicInfo selectedPhysician;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_physician);
        initToolBar("Select Physician");
        getHomeIcon();
        // Supplies the clinic id for both the physician list request and the queue entry.
        receptionistData = ReceptionistData.getInstance();
        if (getIntent() != null) {
            patientData = (PatientData) getIntent().getSerializableExtra("patientData");
        }
        // The adapter below wraps this same physicianData list, so the reply only has to refill
        // the list and notify.
        getPhysicianList();
        ListView lv_select_physician = findViewById(R.id.lv_select_physician);
        physicianAdapter = new CustomListAdapter(this, R.layout.row_lv_home_activity, physicianData, this);
        lv_select_physician.setAdapter(physicianAdapter);
        lv_select_physician.setOnItemClickListener(this);
        setOnClickListener(R.id.btn_done);
    }

    /**
     * Asks for the physicians of the receptionist's clinic, passing the clinic id as parameter
     * "id". The reply is parsed as GetClinicPhysicianResponse and handled under code 167.
     */
    private void getPhysicianList() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://backend.example/api/clinic/getPhysicians");
        httpParamObject.addParameter("id", receptionistData.getClinicId());
        httpParamObject.setClassType(GetClinicPhysicianResponse.class);
        executeTask(167, httpParamObject);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_done:
                // Without a selection only a prompt is shown. Otherwise the request is started and
                // then the "Adding to queue..." toast appears.
                if (selectedPhysician != null) {
                    AddToQueue();
                    showToast("Adding to queue...", Toast.LENGTH_SHORT);
                } else {
                    showToast("Please select a physician");
                }
                break;
        }
    }

    /**
     * Sends the queue entry as a JSON POST body, parses the reply as AddToQueueResponse and
     * handles it under code 168.
     */
    private void AddToQueue() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://backend.example/api/queue/create");
        httpParamObject.setJSONContentType();
        httpParamObject.setJson(getQueueData());
        httpParamObject.setPostMethod();
        httpParamObject.setClassType(AddToQueueResponse.class);
        executeTask(168, httpParamObject);
    }

    /**
     * Builds the entry from the clinic, the patient, the selected physician and the current time
     * in dd-MM-yyyy HH:mm:ss format. It adds the OTP flag, which is false when the extra is
     * absent, and the file code, which is null when the extra is absent.
     */
    private String getQueueData() {
        QueueData queueData = new QueueData();
        queueData.setClinicId(receptionistData.getClinicId());
        queueData.setPatientId(patientData.getPatientId());
        queueData.setPhysicianId(selectedPhysician.getPhysicianId());
        queueData.setAppointmentTime(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
        queueData.setVerified(getIntent().getBooleanExtra("is_otp_verified", false));
        queueData.setFileCode(getIntent().getStringExtra("patient_file_number"));
        return JsonUtil.toJson(queueData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, int resource, LayoutInflater inflater) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PhysicianBasicInfo physician = physicianData.get(position);
        if (physician.isSelected()) {
            if (!TextUtils.isEmpty(physician.getImageUrl())) {
                Picasso.get().load(physician.getImageUrl())
                        .placeholder(R.drawable.ic_male_orange)
                        .into(holder.iv_profilepic);
            } else {
                holder.iv_profilepic.setImageResource(R.drawable.ic_male_orange);
            }
        } else {
            Util.setUserImage(physician.getImageUrl(), holder.iv_profilepic, physician.getGender());
        }
        holder.tv_name.setText(physician.getName());
        // Specializations are joined into one line, or the field is cleared and hidden. The
        // clearing matters because recycled rows keep old text.
        if (CollectionUtils.isNotEmpty(physician.getSpecializationList())) {
            holder.tv_specialization.setText(CollectionUtils.getSpecializationToString(physician.getSpecializationList()));
            holder.tv_specialization.setVisibility(View.VISIBLE);
        } else {
            holder.tv_specialization.setText("");
            holder.tv_specialization.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Clears the flag on every physician so that at most one stays selected.
     */
    private void unselectAll() {
        for (PhysicianBasicInfo p : physicianData) {
            p.setSelected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping row 2 after row 0 clears row 0's flag, sets row 2's flag, points
        // selectedPhysician at that same object, and redraws the rows.
        unselectAll();
        physicianData.get(position).setSelected(true);
        selectedPhysician = physicianData.get(position);
        physicianAdapter.notifyDataSetChanged();

    }

    class Holder {
        TextView tv_name;
        TextView tv_specialization;

        ImageView iv_profilepic;

        public Holder(View v) {
            tv_name = v.findViewById(R.id.tv_physician_name);
            tv_specialization = v.findViewById(R.id.tv_physician_special);
            iv_profilepic = v.findViewById(R.id.iv_physician_profilepic);
        }

    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... data) {
        super.onPostExecute(result, apiCode, data);
        // A null result is dropped here without any message.
        if (result == null) return;
        switch (apiCode) {
            case 167:
                GetClinicPhysicianResponse response = (GetClinicPhysicianResponse) result;
                // On an error or missing data the message is shown and the current list is left
                // unchanged.
                if (response.getError() || response.getData() == null) {
                    showToast(response.getMessage());
                    return;
                }
                physicianData.clear();
                physicianData.addAll(response.getData().getPhysicianList());
                physicianAdapter.notifyDataSetChanged();
                break;
            case 168:
                AddToQueueResponse queueResponse = (AddToQueueResponse) result;
                // On success the home screen opens and this one finishes. The event then records
                // the selected physician's id and name, and if building the JSON fails the
                // exception is printed and the event is still sent.
                if (!queueResponse.getError()) {
                    showToast("Added successfully!");
                    startNextActivity(ReceptionistHomeActivity.class);
                    finish();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("physicianId", selectedPhysician.getPhysicianId());
                        json.put("physicianName", selectedPhysician.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MixpanelUtil.trackEvent("Physician Selected For Queue", json, patientData);
                } else {
                    showToast(queueResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press shows a dialog instead of leaving. "Abort" clears the back stack to the home
        // screen and records "Abort Appointment"; "Cancel" keeps the user here.
        Util.createAlertDialog(this, "Abort adding patient to queue",
                "Exit", false, "Abort", "Cancel", new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface dialogInterface, int id) {
                        showToast("Patient not added to queue");
                        clearBackStackAndStartNextActivity(ReceptionistHomeActivity.class);
                        dialogInterface.dismiss();
                        MixpanelUtil.trackEvent("Abort Appointment", null, patientData);
                    }

                    @Override
                    public void onCancelPressed(DialogInterface dialogInterface, int id) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    protected int getHomeIcon() {
        return R.drawable.cross;
    }

    @Override
    protected String getScreenName() {
        return "Select Physician Screen";
    }
}
