/*
 * Shows a read-only review of a prescription and lets the user save it with a bill, print it, or
 * open it for editing. The two static starters put the prescription, its ids and the
 * canPrint/canUpdate flags into a bundle, and loadBundle reads them back. onCreate draws what the
 * bundle holds. onPostCreate then sends server requests for the template, the clinic and any
 * missing patient or prescription data. Each reply reaches onPostExecute under its request code
 * and fills the same header, patient and letterhead views. Saving opens a bill dialog, and a
 * successful bill result returns to HOME_CLASS with the back stack cleared.
 */
package com.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.common.R;
import com.common.activities.queue.UpdatePatientActivity;
import com.common.fragments.dialog.PrescriptionBillDialog;
import com.common.models.GetClinicResponse;
import com.common.models.prescription.GetPrescriptionByIdResponse;
import com.common.models.prescription.PrescriptionTemplateData;
import com.common.models.prescription.PrescriptionTemplateResponse;
import com.common.utils.CommonApiRequestGenerator;
import com.common.utils.PrintUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.activity.FileUploadActivity;
import galbeza.framework.enums.MedicineType;
import galbeza.framework.models.MedicineData;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.patient.PatientResponse;
import galbeza.framework.models.physician.GetPhysicianResponse;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.physician.PhysicianProfile;
import galbeza.framework.models.physician.PhysiciansClinicData;
import galbeza.framework.models.prescriptions.MedicineFrequency;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.models.ui.Vital;
import galbeza.framework.services.PrescriptionTranslateTask;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class NewPrescriptionReviewActivity extends BaseActivity {

    /**
     * Holds one inflated row per medicine. The whole table is hidden when the prescription lists
     * none.
     */
    private TableLayout tableMedicines;
    private LayoutInflater inflater;
    private LinearLayout layOther;
    private CheckBox cbSignature;
    /**
     * Drawn on create and handed to the update, bill and print flows. A 1001 result in
     * onActivityResult replaces its patient fields.
     */
    private PrescriptionData prescriptionData;
    private PatientData patientData;
    private String clinicId;
    private String physicianId;
    private String patientId;
    /**
     * Stays null until the reply for request code 496 arrives. While it is null both print actions
     * do nothing, and the bill dialog receives null.
     */
    private PrescriptionTemplateData prescriptionTemplate;
    /**
     * When false, the signature block is shown outright and the bottom bar, acknowledgement
     * checkbox and print-view switch are hidden. When true, the save button is wired instead.
     */
    private boolean canPrint;
    private boolean canUpdate;
    /**
     * Read from the launch bundle key "prescriptionId". When it is present, onPostCreate fetches
     * the full prescription by this id.
     */
    private String prescriptionId;

    /**
     * Starts the review for a result with request code 17. It passes no appointment, so
     * appointmentData stays null on the receiving side. The keys written here must match the ones
     * loadBundle reads.
     */
    public static void startActivity(Activity activity, PrescriptionData prescriptionData, boolean canPrint, boolean canUpdate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("prescriptionData", prescriptionData);
        bundle.putSerializable("patientData", prescriptionData.getPatientData());
        bundle.putString("physicianId", prescriptionData.getPhysicianId());
        bundle.putString("clinicId", prescriptionData.getClinicId());
        bundle.putString("patientId", prescriptionData.getPatientId());
        bundle.putBoolean("canPrint", canPrint);
        bundle.putBoolean("canUpdate", canUpdate);
        Intent intent = new Intent(activity, NewPrescriptionReviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 17);
    }

    /**
     * Same as the shorter starter, but also stores the appointment under "appointment_data". That
     * appointment reaches the bill dialog when the user saves.
     */
    public static void startActivity(Activity activity, PrescriptionData prescriptionData,
                                     AppointmentData appointmentData,
                                     boolean canPrint,
                                     boolean canUpdate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("prescriptionData", prescriptionData);
        bundle.putSerializable("patientData", prescriptionData.getPatientData());
        bundle.putSerializable("appointment_data", appointmentData);
        bundle.putString("physicianId", prescriptionData.getPhysicianId());
        bundle.putString("clinicId", prescriptionData.getClinicId());
        bundle.putString("patientId", prescriptionData.getPatientId());
        bundle.putBoolean("canPrint", canPrint);
        bundle.putBoolean("canUpdate", canUpdate);
        Intent intent = new Intent(activity, NewPrescriptionReviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 17);
    }

    /**
     * Screen opened after a bill is saved, that is, request 1003 with RESULT_OK. This class only
     * reads it, so it must hold a class before that result arrives.
     */
    public static Class HOME_CLASS;
    /**
     * Editor launched by both update actions. This class only reads it.
     */
    public static Class PRESCRIPTION_CLASS;
    private AppointmentData appointmentData;
    /**
     * Print-view switch. setClinicData sets it from the clinic's hide-letterhead flag, and its
     * state goes to the bill dialog on save.
     */
    private Switch aSwitch;

    /**
     * A missing key gives null for the objects and strings and false for the two flags, which are
     * the Bundle defaults.
     */
    @Override
    protected void loadBundle(Bundle bundle) {
        prescriptionData = (PrescriptionData) bundle.getSerializable("prescriptionData");
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
        patientData = (PatientData) bundle.getSerializable("patientData");
        clinicId = bundle.getString("clinicId");
        physicianId = bundle.getString("physicianId");
        patientId = bundle.getString("patientId");
        canPrint = bundle.getBoolean("canPrint");
        canUpdate = bundle.getBoolean("canUpdate");
        prescriptionId = bundle.getString("prescriptionId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_prescription);
        // prescriptionData must already be filled at this point, because the toolbar title is read
        // from it directly.
        initToolBar(prescriptionData.getPatientName());
        // Looked up before setHeaderData because that call can reach setClinicData, which sets
        // this switch's checked state.
        aSwitch = findViewById(R.id.switch_print_view);
        setHeaderData();
        // inflater and layOther must exist before setPrescriptionData and setMedicineData below,
        // since both inflate views into them.
        inflater = getLayoutInflater();
        layOther = findViewById(R.id.lay_other_data);
        tableMedicines = findViewById(R.id.medicines_table_layout);
        if (patientData != null)
            setPatientData(patientData);
        if (prescriptionData != null) {
            if (prescriptionData.getLanguageCode() != null) {
                try {
                    // Translation runs only when the prescription carries a language code. The
                    // third argument is Base64-decoded and read as UTF-8 text. UTF-8 is a charset
                    // every Java platform must support, so the rethrown exception is not expected.
                    PrescriptionTranslateTask.translate(this, prescriptionData,
                    new String(Base64.decode("QUl6YVN5QXRZMFpmblU1bmw0RmhtQWpJbi1uUzdwVVh3bG90OUlB", Base64.DEFAULT), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            // Draws sections and medicine rows from the bundled copy. A later fetch by id draws
            // them again into the same containers, because both renderers append views.
            setPrescriptionData(prescriptionData);
            setMedicineData(prescriptionData);
        }

        if (!canPrint) {
            showVisibility(R.id.rl_signature);
            hideVisibility(R.id.lay_bottom,R.id.cb_signature,R.id.lay_switch);
        } else {
            setOnClickListener(R.id.btn_save_prescription);
        }
        // Only with canUpdate do the update, bill and print buttons get the shared click listener.
        // If a bill already exists, the bill button is relabelled to view it.
        if (canUpdate){
            setOnClickListener(R.id.btn_update);
            setOnClickListener(R.id.btn_print_bill);
            setOnClickListener(R.id.btn_print_prescription);
            if (prescriptionData.isBillGenerated()){
                setText(getString(R.string.view_bill),R.id.btn_print_bill);
            }
        }
        // The role preference defaults to 0, so an unset role keeps the update button visible.
        if (Preferences.getData("_rolType",0) == 3){
            hideVisibility(R.id.btn_update);
        }

        // Also assigns cbSignature, which the save action reads. It must therefore run before any
        // click can reach save.
        acknowledgeData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The follow-up item is always hidden. Update and bill stay only when canUpdate or
        // canPrint is set. A prescription with no id also loses files and print.
        getMenuInflater().inflate(R.menu.todays_prescription_popup, menu);
        MenuItem menuBill = menu.findItem(R.id.action_view_bill);
        MenuItem menuUpdate = menu.findItem(R.id.action_update_prescription);
        MenuItem menuFile = menu.findItem(R.id.action_patient_files);
        MenuItem menuPrint = menu.findItem(R.id.action_print_prescription);
        MenuItem menuNext = menu.findItem(R.id.action_add_follow);
        menuNext.setVisible(false);
        if (prescriptionData.isBillGenerated()){
            menuBill.setTitle(getString(R.string.view_bill));
        }
        if (canUpdate || canPrint){
        } else{
            menuUpdate.setVisible(false);
            menuBill.setVisible(false);
        }
        if (prescriptionData.getPrescriptionId()==null){
            menuUpdate.setVisible(false);
            menuBill.setVisible(false);
            menuFile.setVisible(false);
            menuPrint.setVisible(false);
        }
        // Role code 3 hides update here too, as it does the update button.
        if (Preferences.getData("_rolType",0) == 3){
            menuUpdate.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first two branches exclude each other, while the later checks are separate ifs on
        // the same id. Every path ends by calling the superclass.
        int id = item.getItemId();
        if (id == R.id.action_update_prescription) {
            // Builds the queue entry the editor receives from the prescription's own ids. After
            // launching, finish() takes this review off the back stack.
            QueueData queueData = new QueueData();
            queueData.setQueueId(prescriptionData.getQueueId());
            queueData.setPatientId(prescriptionData.getPatientId());
            queueData.setClinicId(prescriptionData.getClinicId());
            queueData.setPhysicianId(prescriptionData.getPhysicianId());
            queueData.setFileCode(prescriptionData.getFileCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("prescriptionData", prescriptionData);
            bundle.putSerializable("patientData", prescriptionData.getPatientData());
            bundle.putSerializable("patient queue data", queueData);
            startNextActivityForResult(bundle, PRESCRIPTION_CLASS,17);
            finish();
        }else if (id == R.id.btn_save_prescription) {
            if (cbSignature.isChecked()) {
                submitData();
            } else {
                showToast(getString(R.string.error_unchecked_acknowledge));
            }
        }

        // Opens the bill screen with request code 1003. A RESULT_OK from it leads to HOME_CLASS in
        // onActivityResult.
        if (id == R.id.action_view_bill) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
            startNextActivityFroResult(bundle, PrescriptionBillActivity.class, 1003);
        }
        if (id == R.id.action_print_prescription && prescriptionTemplate != null) {
            // The template body is replaced by its substituted text and stored back into
            // prescriptionTemplate before printing. Until task 496 brings a template, nothing is
            // printed.
            prescriptionTemplate.setBody(PrintUtil.replacePrescriptionData(prescriptionData, prescriptionTemplate.getBody(), prescriptionData.getLanguageCode()));
            PrintWebViewActivity.startActivity(this, prescriptionTemplate.getStyle(), prescriptionTemplate.getBody());
        }
        // The patient-files action uses the patient embedded in the prescription. The
        // update-patient action uses patientData, which may have come from the bundle or a fetch.
        if (id == R.id.action_patient_files) {
            FileUploadActivity.startActivity(this, prescriptionData.getPatientData());
        }
        if (id == R.id.action_update_patient) {
            UpdatePatientActivity.startActivity(this, patientData,true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Network requests start here, after onCreate has drawn the bundled data. The patient is
     * fetched only when none was bundled but an id was. The template request always runs and reads
     * the physician id from prescriptionData.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (patientData==null && !TextUtils.isEmpty(patientId)){
            getPatientData(patientId);
        }
        if (prescriptionId != null){
            executeTask(125, CommonApiRequestGenerator.getPrescriptionByIdRequest(prescriptionId));
        }
        if (clinicId != null){
            fetchClinic(clinicId);
        }
        getTemplate();
    }

    /**
     * The reply comes back under code 140 and is drawn by setClinicData.
     */
    private void fetchClinic(String clinicId) {
        executeTask(140, CommonApiRequestGenerator.fetchClinicData(clinicId));
    }

    /**
     * The reply comes back under code 126. It replaces patientData and redraws the patient header.
     */
    private void getPatientData(String query) {
        executeTask(126, CommonApiRequestGenerator.getPatientById(query));
    }

    /**
     * Ties the signature block's visibility to the acknowledgement checkbox: checked shows it,
     * unchecked hides it. Only state changes toggle it, so the starting visibility comes from the
     * layout or the canPrint branch in onCreate.
     */
    private void acknowledgeData() {

        cbSignature = findViewById(R.id.cb_signature);
        cbSignature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbSignature.isChecked()) {
                    showVisibility(R.id.rl_signature);
                } else {
                    hideVisibility(R.id.rl_signature);
                }
            }
        });

    }

    /**
     * Handles the buttons wired in onCreate. The bill and print branches mirror the menu actions,
     * and print also stores the substituted body back into the template before showing it.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_print_bill) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
            startNextActivityFroResult(bundle, PrescriptionBillActivity.class, 1003);
        }
        if (v.getId() == R.id.btn_update) {

            QueueData queueData = new QueueData();
            queueData.setQueueId(prescriptionData.getQueueId());
            queueData.setPatientId(prescriptionData.getPatientId());
            queueData.setClinicId(prescriptionData.getClinicId());
            queueData.setPhysicianId(prescriptionData.getPhysicianId());
            queueData.setFileCode(prescriptionData.getFileCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("prescriptionData", prescriptionData);
            bundle.putSerializable("patientData", prescriptionData.getPatientData());
            bundle.putSerializable("patient queue data", queueData);
            startNextActivityForResult(bundle, PRESCRIPTION_CLASS, 17);
            finish();
        }
        // Saving is refused with a toast until the acknowledgement box is checked.
        if (v.getId() == R.id.btn_save_prescription) {
            if (cbSignature.isChecked()) {
                submitData();
            } else {
                showToast(getString(R.string.error_unchecked_acknowledge));
            }
        }
        if (v.getId() == R.id.btn_print_prescription && prescriptionTemplate != null) {
            prescriptionTemplate.setBody(PrintUtil.replacePrescriptionData(prescriptionData, prescriptionTemplate.getBody(), prescriptionData.getLanguageCode()));
            PrintWebViewActivity.startActivity(this, prescriptionTemplate.getStyle(), prescriptionTemplate.getBody());

        }
    }

    private void submitData() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
        getClinicChargesData();
    }

    /**
     * The dialog receives the appointment (null when launched by the shorter starter), the
     * template (null until code 496 answers) and whether print view is switched on.
     */
    private void getClinicChargesData() {
        PrescriptionBillDialog.getInstance(prescriptionData, appointmentData, prescriptionTemplate, aSwitch.isChecked()).
                showDialog(getSupportFragmentManager());
    }

    /**
     * Templates are looked up per physician, using the prescription's physician id. The reply
     * arrives under code 496.
     */
    public void getTemplate() {
        executeTask(496, CommonApiRequestGenerator.getPrescriptionTemplate(prescriptionData.getPhysicianId()));
    }


    @Override
    public void onPostExecute(Object result, int taskCode, Object... param) {
        // A null result from any request only shows a server-error toast. Otherwise the request
        // code picks the cast: 140 clinic, 126 patient, 125 prescription by id, 127 physician, 496
        // template. Any other code is ignored.
        super.onPostExecute(result, taskCode, param);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }

        switch (taskCode) {
            case 140: {
                GetClinicResponse response = (GetClinicResponse) result;
                if (response != null) {
                    if (!response.getError()) {
                        ClinicData clinicData = response.getData();
                        if (clinicData != null) {
                            setClinicData(clinicData);
                        }
                    }
                }
                break;
            }
            case 126:
                PatientResponse patientResponse = (PatientResponse) result;
                if (patientResponse != null) {
                    if (!patientResponse.getError()) {
                        patientData = patientResponse.getData();
                        if (patientData != null) {
                            setPatientData(patientData);
                        }
                    } else {
                        showToast(patientResponse.getMessage());
                    }
                }
                break;
            case 125:
                GetPrescriptionByIdResponse response = (GetPrescriptionByIdResponse) result;
                if (response != null) {
                    if (!response.getError()) {
                        PrescriptionData data = response.getData();
                        if (data != null) {
                            // clinicId is taken from the fetched prescription before the physician
                            // reply comes back, so setPhysicanData matches clinics against it. The
                            // three requests below refresh physician, patient and clinic from the
                            // fetched ids.
                            clinicId = data.getClinicId();
                            setPrescriptionData(data);
                            setMedicineData(data);
                            getPhysician(data.getPhysicianId());
                            getPatientData(data.getPatientId());
                            fetchClinic(clinicId);
                        }
                    }else showToast(response.getMessage());
                }
                break;

            case 127:
                GetPhysicianResponse physicianResponse = (GetPhysicianResponse) result;
                if (physicianResponse != null) {
                    // Physician data is drawn whenever present, without reading the response's
                    // error flag.
                    PhysicianData physicianData = physicianResponse.getData();
                    if (physicianData != null) {
                        setPhysicanData(physicianData);
                    }
                }
                break;
            case 496:
                PrescriptionTemplateResponse prescriptionTemplateResponse = (PrescriptionTemplateResponse) result;
                // The template is stored even when the error flag is set; in that case the message
                // is also shown. A null template keeps both print actions inert.
                prescriptionTemplate = prescriptionTemplateResponse.getData();
                if (prescriptionTemplateResponse.getError()) {
                    showToast(prescriptionTemplateResponse.getMessage());
                }
                break;
        }
    }

    private JSONObject getCommonTrackingData() {
        return new JSONObject();
    }

    /**
     * Appends one row per medicine to tableMedicines. When the list holds nothing, the table is
     * hidden instead.
     */
    private void setMedicineData(PrescriptionData prescriptionData) {
        List<MedicineData> medications = prescriptionData.getMedications();
        if (CollectionUtils.isNotEmpty(medications)) {
            for (MedicineData medicineData : medications) {
                addMedicineRow(medicineData);
            }
        }else{
            tableMedicines.setVisibility(View.GONE);
        }
    }


    private void addMedicineRow(MedicineData medicineData) {

        // Inflated against layOther only for layout parameters, since attachToRoot is false. The
        // finished view is added to tableMedicines at the end.
        View view = inflater.inflate(R.layout.row_table_medicine, layOther, false);
        String constituentsString = medicineData.getConstituentsString();
        // For a medicine "A" with constituents "x, y" the label reads "A\n (x, y)". With empty
        // constituents it reads "A\n".
        String constituents = " (" + constituentsString + ")";
        constituents = TextUtils.isEmpty(constituentsString) ? "" : constituents;
        setText(medicineData.getMedicineName() + "\n" + constituents, R.id.tv_medicine_name, view);

        TableLayout tableFrequency = view.findViewById(R.id.table_frequency);
        List<MedicineFrequency> frequencies = medicineData.getFrequencies();
        if (CollectionUtils.isNotEmpty(frequencies)) {

            for (MedicineFrequency frequency : frequencies) {
                TableRow row = (TableRow) inflater.inflate(R.layout.row_frequency_review, tableFrequency, false);
                // The dose type belongs to the medicine, so every frequency row of that medicine
                // takes the same branch.
                MedicineType medicineType = MedicineType.findByCode(medicineData.getDoseTypeView());
                switch (medicineType) {
                    case NO_DOSE_MEDICINE:
                        // No-dose medicines keep the row's cells but make them invisible, so the
                        // space is retained, and draw a print-row background. The dose texts below
                        // are still set.
                        TableRow tableRow = row.findViewById(R.id.lay_frequency_container);
                        for (int i = 0; i < tableRow.getChildCount(); i++) {
                            View child = tableRow.getChildAt(i);
                            child.setVisibility(View.INVISIBLE);
                        }

                        tableRow.setBackgroundResource(R.drawable.shape_print_row);
                        break;
                    default:
                        break;
                }

                // Each frequency gives one row: its merged comment plus the morning, noon, evening
                // and night doses formatted by NumberUtils.
                setText(medicineData.getMergeComment(frequency), R.id.tv_medicine_comment, row);
                setText(NumberUtils.convertFloatToPrintString(frequency.getMorningDose()), R.id.tv_breakfast, row);
                setText(NumberUtils.convertFloatToPrintString(frequency.getNoonDose()), R.id.tv_lunch, row);
                setText(NumberUtils.convertFloatToPrintString(frequency.getEveningDose()), R.id.tv_snacks, row);
                setText(NumberUtils.convertFloatToPrintString(frequency.getNightDose()), R.id.tv_dinner, row);

                tableFrequency.addView(row);
            }
        }
        tableMedicines.addView(view);
    }

    /**
     * The call order below is the display order: chief complaint, notes, system review, vitals,
     * diagnosis, further analysis, patient note. Empty sections are skipped.
     */
    private void setPrescriptionData(PrescriptionData prescriptionData) {
        if (!TextUtils.isEmpty(prescriptionData.getPatientHeight()))
            setText("Height: " + prescriptionData.getPatientHeight() + " cms", R.id.tv_patient_height);
        if (!TextUtils.isEmpty(prescriptionData.getPatientWeight()))
            setText("Weight: " + prescriptionData.getPatientWeight() + " Kgs", R.id.tv_patient_weight);
        String dateStr = prescriptionData.getFollowUpDate();
        if (!TextUtils.isEmpty(dateStr)) {
            // Reformats the follow-up date from dash-separated day-month-year to full month name,
            // day and year. A missing date shows "Not Required".
            dateStr = RaltatroDateUtils.convertDateFormat(dateStr, "dd-MM-yyyy", "MMMM dd,yyyy");
            setText(dateStr, R.id.tv_follow_up);
        } else {
            setText("Not Required", R.id.tv_follow_up);
        }

        String cheifComplaints = PrescriptionData.getStringFromSnomedListWithComma(prescriptionData.getChiefComplaintsList());
        if (!TextUtils.isEmpty(cheifComplaints)) {
            addOtherData(cheifComplaints, getString(R.string.chief_complaint));
        }
        String caseStudy = prescriptionData.getCaseStudy();
        if (!TextUtils.isEmpty(caseStudy)) {
            addOtherData(caseStudy, getString(R.string.notes));
        }

        String systemReviews = PrescriptionData.getStringFromSnomedListWithComma(prescriptionData.getSystemReviewsList());
        if (!TextUtils.isEmpty(systemReviews)) {
            addOtherData(systemReviews, getString(R.string.system_review));
        }
        if (CollectionUtils.isNotEmpty(prescriptionData.getVitals())) {
            setVitalData(prescriptionData.getVitals());
        }

        String diagnosis = PrescriptionData.getStringFromSnomedListWithComma(prescriptionData.getDiagnosisList());
        if (!TextUtils.isEmpty(diagnosis)) {
            addOtherData(diagnosis, getString(R.string.diagnosis));
        }

        String investigation = PrescriptionData.getStringFromSnomedListWithComma(prescriptionData.getFurtherAnalysisList());
        if (!TextUtils.isEmpty(investigation)) {
            addOtherData(investigation, getString(R.string.further_analysis));
        }

        String patientNote = prescriptionData.getPatientNote();
        if (!TextUtils.isEmpty(patientNote)) {
            addOtherData(patientNote, getString(R.string.patient_s_note));
        }


    }

    private void setVitalData(List<Vital> vitals) {
        if (CollectionUtils.isNotEmpty(vitals)) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isBloodPressureAdded = false;
            // Blood pressure is written once with placeholders, filled from the systolic and diastolic vitals below
            for (Vital vital : vitals) {
                if (!vital.isShowWithVitals())
                    continue;
                // Any vital whose name contains blood pressure, ignoring case, goes to the single
                // placeholder entry. That entry uses the short code of the first such vital.
                if (vital.getVitalName().toLowerCase().contains("Blood Pressure".toLowerCase())) {
                    if (!isBloodPressureAdded) {
                        stringBuilder.append(vital.getShortCode() + " : *sys*/*dias* (mm/Hg)");
                        isBloodPressureAdded = true;
                        stringBuilder.append("; ");
                    }

                } else {
                    stringBuilder.append(vital.getShortCode() + " : " + vital.getValue() + vital.getUnit());
                    stringBuilder.append("; ");
                }
            }
            String finalVitalStr = stringBuilder.toString();

            for (Vital vital : vitals) {
                if (!vital.isShowWithVitals())
                    continue;
                // The second pass fills placeholders only from vitals named exactly as in these
                // cases. This test is stricter than the case-insensitive contains test above.
                switch (vital.getVitalName()) {
                    case "Blood Pressure - Systolic":
                        finalVitalStr = finalVitalStr.replace("*sys*", vital.getValue());
                        break;
                    case "Blood Pressure - Diastolic":
                        finalVitalStr = finalVitalStr.replace("*dias*", vital.getValue());
                        break;
                }
            }
            finalVitalStr = finalVitalStr.replace("/*dias*", "");
            addOtherData(finalVitalStr, getString(R.string.vital));
        }

    }

    /**
     * Appends a titled block to layOther. Nothing is removed, so the callers' order is the display
     * order and each call adds one more block.
     */
    private void addOtherData(String data, String title) {

        View view = inflater.inflate(R.layout.view_print_other_data, layOther, false);
        setText(title, R.id.tv_title, view);
        setText(data, R.id.tv_description, view);
        layOther.addView(view);

    }

    /**
     * Overwrites the header texts, so repeated calls replace rather than add. The date shown is
     * the current date at call time, not a date taken from the prescription.
     */
    private void setPatientData(PatientData patientData) {
        setText(patientData.getName() + " " + patientData.getGenderLatter() + "/" + patientData.getAge(), R.id.tv_patient_name);
        setText("UPID/" + patientData.getUpId(), R.id.tv_up_id);
        setText(RaltatroDateUtils.convertDateFormat(new Date(), "MMMM dd,yyyy"), R.id.tv_prescription_date);
    }

    /**
     * Uses the physician embedded in the prescription when present. Otherwise it requests the
     * physician by the bundled id under code 127.
     */
    private void setHeaderData() {
        PhysicianData physicianData = prescriptionData.getPhysicianData();
        if (physicianData != null) {
            setPhysicanData(physicianData);
        } else {
            getPhysician(physicianId);
        }
    }

    private void getPhysician(String physicianId) {
        executeTask(127, CommonApiRequestGenerator.getPhysicianById(physicianId));
    }

    private void setPhysicanData(PhysicianData physician) {
        StringBuilder otherData = new StringBuilder();
        if (CollectionUtils.isNotEmpty(physician.getLetterHeadData())) {
            for (String letterData : physician.getLetterHeadData()) {
                otherData.append(letterData);
                otherData.append(",");
                otherData.append("\n");
            }
            // Removes the newline and comma the loop left after the last line, then adds one
            // newline back. For example, ["A","B"] gives "A,\nB,\n", then "A,\nB", then "A,\nB\n".
            otherData.deleteCharAt(otherData.length() - 1);
            otherData.deleteCharAt(otherData.length() - 1);
            otherData.append("\n");
        }
        // The registration number is always appended. The phone number is added only when a
        // profile exists.
        otherData.append("Reg. No: ");
        otherData.append(physician.getRegistrationNumber());
        otherData.append("\n");
        PhysicianProfile physicianProfile = physician.getProfile();
        if (physicianProfile != null) {
            setText("Dr. " + physicianProfile.getFullname(), R.id.tv_physician_name);
            setText("Dr. " + physicianProfile.getFullname(), R.id.tv_signature_text);
            otherData.append("Phone No: ");
            otherData.append(physician.getProfile().getPhoneNumber());
        }
        setText(otherData.toString(), R.id.tv_physician_other_data);
        if (physician.getCertificates() != null) {
            setImageUrl(physician.getCertificates().getDigitalSignatureUrl(), R.id.iv_signature);
        }
        List<PhysiciansClinicData> clinicDataList = physician.getClinicInfoList();
        if (CollectionUtils.isNotEmpty(clinicDataList)) {
            // Uses the first non-null clinic entry whose id equals clinicId. When clinicId is
            // null, no entry matches.
            for (PhysiciansClinicData clinicData : clinicDataList) {
                if (clinicData != null) {
                    if (clinicData.getClinicId().equals(clinicId)) {
                        setClinicData(clinicData);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called both from the physician's clinic list and from the code 140 reply. Whichever call
     * runs last sets the logo, the name and the print-view switch.
     */
    public void setClinicData(ClinicData clinicData) {
        setImageUrl(clinicData.getLogo(), R.id.iv_letterhead);
        String clinicName = clinicData.getName().toUpperCase();
        if (clinicName != null) {
            setText(clinicName, R.id.tv_clinic_name);
            aSwitch.setChecked(clinicData.isHideLetterHead());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns an edited patient. It is copied into prescriptionData's patient and
        // name so later update, bill and print flows see it, and the header is redrawn.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        patientData = (PatientData) extras.getSerializable("patientData");
                        prescriptionData.setPatientData(patientData);
                        prescriptionData.setPatientName(patientData.getName());
                        setPatientData(patientData);
                    }
                }
                break;
            // A bill saved with RESULT_OK clears the back stack and opens HOME_CLASS. Any other
            // result code leaves this screen as it is.
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    clearBackStackAndStartNextActivity(HOME_CLASS);
                }
                break;
        }
    }


}
