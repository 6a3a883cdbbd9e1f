/*
 * Lets the user pick a new physician for a queue entry from the clinic's physician list and sends
 * the change to the server. onCreate requests the list (code 167). Its reply fills
 * physicianBasicInfoList, pre-selects the physician whose id came in the intent, and refreshes the
 * ListView. The selection is held as the selected flag on the list items; a tap leaves exactly one
 * set, and getSelectedPhysicianId returns the first flagged one. Done sends a PATCH carrying the
 * queue id from the intent (code 335), and a successful reply finishes the screen with RESULT_OK.
 */
package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.models.specialization.SpecializationData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Util;

public class ChangePhysicianActivity extends AppBaseActivity implements CustomListAdapterInterface, AdapterView.OnItemClickListener {


    /**
     * Shared receptionist state; supplies the clinic id for the physician list and the
     * receptionist id for the change request.
     */
    private ReceptionistData receptionistData;
    private ListView lv;
    private List<PhysicianBasicInfo> physicianBasicInfoList;
    private CustomListAdapter physicianAdapter;
    /**
     * The physician currently assigned, from the intent. It drives the pre-selection and decides
     * whether the success toast is shown.
     */
    private String selectPhysicianId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_physician);
        physicianBasicInfoList = new ArrayList<>();
        selectPhysicianId=getIntent().getStringExtra("physicianId");
        initToolBar("Change Physician");
        receptionistData = ReceptionistData.getInstance();
        getPhysicianList();
        lv = findViewById(R.id.lv_change_physician);
        physicianAdapter = new CustomListAdapter(this, R.layout.row_lv_home_activity, physicianBasicInfoList, this);
        lv.setAdapter(physicianAdapter);
        lv.setOnItemClickListener(this);
        setOnClickListener(R.id.btn_done);
    }

    private void getPhysicianList() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/clinic/getPhysicians");
        // The clinic's id is the only parameter, so the list covers every physician of that
        // clinic.
        httpParamObject.addParameter("id", receptionistData.getClinicId());
        httpParamObject.setClassType(GetClinicPhysicianResponse.class);
        executeTask(167, httpParamObject);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_done:
                // A null id means no row is flagged yet, not even the pre-selected physician.
                if (getSelectedPhysicianId() != null)
                    validateAndChangePhysician();
                else
                    showToast("Please select a physician");
                break;
        }
    }
    


    @Override
    public View getView(int position, View v, ViewGroup parent, int layoutResId, LayoutInflater inflater) {
        Holder holder;
        // Standard view-holder reuse: a new row inflates its views once, and recycled rows fetch
        // the holder from the tag.
        if (v == null) {
            v = inflater.inflate(layoutResId, null);
            holder = new Holder(v);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();
        PhysicianBasicInfo physicianBasicInfo = physicianBasicInfoList.get(position);
        // A selected row gets an orange placeholder or image and an orange background. Other rows
        // use Util.setUserImage by gender on an off-white background, so a recycled row is always
        // repainted both ways.
        if (physicianBasicInfo.isSelected()){
            if (!TextUtils.isEmpty(physicianBasicInfo.getImageUrl()))
                Picasso.get().load(physicianBasicInfo.getImageUrl())
                    .placeholder(R.drawable.ic_male_orange)
                    .into(holder.iv_profilepic);
            else
                holder.iv_profilepic.setImageResource(R.drawable.ic_male_orange);
            v.setBackgroundColor(getResourceColor(R.color.selected_orange));
        } else {
            Util.setUserImage(physicianBasicInfo.getImageUrl(),holder.iv_profilepic,physicianBasicInfo.getGender());
            v.setBackgroundColor(getResourceColor(R.color.off_white));
        }
        holder.tv_name.setText(physicianBasicInfo.getName());
        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(physicianBasicInfo.getSpecializationList())) {
            for (SpecializationData data : physicianBasicInfo.getSpecializationList()) {
                if (!TextUtils.isEmpty(data.getSpecialization())) {
                    stringBuilder.append(data.getSpecialization());
                    stringBuilder.append(", ");
                }
            }
            // Removes the trailing ", " left by the loop one character at a time. For example,
            // "ENT, Cardiology, " becomes "ENT, Cardiology".
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }
        holder.tv_specialization.setText(stringBuilder.toString());
        return v;
    }

    class Holder {
        TextView tv_name, tv_specialization;
        ImageView iv_profilepic;

        public Holder(View v) {
            tv_name = v.findViewById(R.id.tv_physician_name);
            tv_specialization = v.findViewById(R.id.tv_physician_special);
            iv_profilepic = v.findViewById(R.id.iv_physician_profilepic);
        }
    }
    
    private void unselectAll(){
        for (PhysicianBasicInfo physician: physicianBasicInfoList){
            physician.setSelected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag before setting the tapped one, so a tap always leaves exactly one
        // physician selected.
        unselectAll();
        physicianBasicInfoList.get(position).setSelected(true);
        physicianAdapter.notifyDataSetChanged();
    }

    private void validateAndChangePhysician() {
        if (getIntent() != null) {
            String selectedPhysicianId = getSelectedPhysicianId();
            String queueId = getIntent().getStringExtra("queueId");
            // Without a queue id nothing is sent and no message is shown.
            if (!TextUtils.isEmpty(queueId)) {
                HttpParamObject httpParamObject = new HttpParamObject();
                httpParamObject.setUrl("https://api.clinic.example/app/queue/changePhysician?"
                        + "queueId=" + queueId + "&newPhysicianId=" + selectedPhysicianId
                        + "&receptionistId=" + receptionistData.getReceptionistId());
                // The change goes as a PATCH with all of its values in the query string.
                httpParamObject.setPatchMethod();
                httpParamObject.setClassType(BaseApiResponse.class);
                executeTask(335, httpParamObject);
            }
        }
    }
    
    private String getSelectedPhysicianId(){
        for (PhysicianBasicInfo physician: physicianBasicInfoList){
            if (physician.isSelected())
                return physician.getPhysicianId();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... extraParams) {
        super.onPostExecute(result, apiCode, extraParams);
        // A null reply is ignored for both request codes, with no toast.
        if (result == null)
            return;
        switch (apiCode) {
            case 167:
                GetClinicPhysicianResponse clinicPhysicianResponse = (GetClinicPhysicianResponse) result;
                if (!clinicPhysicianResponse.getError() && clinicPhysicianResponse.getData() != null) {
                    physicianBasicInfoList.clear();
                    // Replaces the list wholesale, then flags the intent's physician and refreshes
                    // again so the pre-selection is drawn.
                    physicianBasicInfoList.addAll(clinicPhysicianResponse.getData().getPhysicianList());
                    physicianAdapter.notifyDataSetChanged();
                    setDefaultPhysician(physicianBasicInfoList);
                    physicianAdapter.notifyDataSetChanged();
                } else {
                    showToast(clinicPhysicianResponse.getMessage());
                }
                break;
            case 335:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                if (baseApiResponse != null) {
                    if (!baseApiResponse.getError()) {
                        // The toast appears only when the chosen physician differs from the one
                        // passed in. Either way, the screen returns RESULT_OK and closes.
                        if (!TextUtils.equals(selectPhysicianId, getSelectedPhysicianId()))
                        showToast("Physician successfully changed !");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(baseApiResponse.getMessage());
                    }
                }
                break;
        }
    }
    
    private void setDefaultPhysician(List<PhysicianBasicInfo> list){
        // Matches ids case-insensitively. A missing or empty id pre-selects no one, and duplicate
        // ids would all be flagged.
        if (!TextUtils.isEmpty(selectPhysicianId)){
            for (PhysicianBasicInfo physician: list){
                String idChecker = physician.getPhysicianId();
                if (selectPhysicianId.equalsIgnoreCase(idChecker)){
                    physician.setSelected(true);
                }
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "Change Physician Screen";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
