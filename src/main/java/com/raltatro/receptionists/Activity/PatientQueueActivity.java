/*
 * Shows today's patient queue as a Fragment with three pager tabs, morning, noon and evening, each
 * backed by its own DoctorFragment. The DoctorFragment rows call back into this class to check in,
 * complete, remove, change the physician or presence, or open menus for completed visits. Each
 * action sends a request under a numeric code, and onPostExecute dispatches the reply by that
 * code, usually ending with a refresh of the visible tab. The state shared across calls is the
 * check-in guard and the menu choice saved by onCompletedMenuClicked, which is read when the
 * prescription reply arrives. A NotificationReceiver registered in initViews and removed in
 * onDestroy refreshes the visible tab on each notification.
 */
package com.raltatro.receptionists.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.activities.PrintWebViewActivity;
import com.common.enums.PresenceStatus;
import com.common.interfaces.OnRowPopupOptionClicked;
import com.common.models.billing.BillTemplateResponse;
import com.common.models.prescription.PrescriptionTemplateData;
import com.common.models.prescription.PrescriptionTemplateResponse;
import com.common.new_billing_setup.BillDetailsActivity;
import com.common.utils.CommonApiRequestGenerator;
import com.common.utils.PrintUtil;
import com.google.android.material.tabs.TabLayout;
import com.raltatro.receptionists.Fragments.AppBaseFragment;
import com.raltatro.receptionists.Fragments.DoctorFragment;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.enums.PatientQueueStatus;
import com.raltatro.receptionists.models.ChangeQueueStatus;
import com.raltatro.receptionists.models.others.ChangePresenceStatus;
import com.raltatro.receptionists.models.others.DoctorHeader;
import com.raltatro.receptionists.receiver.NotificationReceiver;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import galbeza.framework.ListAdapters.CustomPagerAdapter;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.enums.NotificationType;
import galbeza.framework.enums.TimeFrequency;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.prescriptions.CreatePrescriptionResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.utility.Util;

public class PatientQueueActivity extends AppBaseFragment implements CustomPagerAdapter.PagerAdapterInterface, OnRowPopupOptionClicked, DoctorFragment.RefreshPatientQueue, NotificationReceiver.NotificationListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CustomPagerAdapter adapter;
    private List<String> tabs = new ArrayList<>();
    /**
     * Kept in the same order as tabs, so pager position i maps to both tab title i and fragment i.
     */
    private List<DoctorFragment> doctorFragmentList = new ArrayList<DoctorFragment>();
    /**
     * Read from the "is_mr" argument. It toggles the MR warning banner and is passed to every
     * DoctorFragment.
     */
    private boolean isMr;
    /**
     * The menu item chosen on a completed row, saved until the 4138 prescription reply arrives and
     * picks the next step.
     */
    int menuId;
    /**
     * Prescription from the latest 4138 reply, reused by the 4171 bill print.
     */
    private PrescriptionData fetchedPrescriptionData;
    private boolean isBillGenerated;
    NotificationReceiver notificationReceiver;
    /**
     * Blocks a second check-in while one is still pending. It is cleared when a 4133 or 4147
     * reply, or a 4147 error, comes back.
     */
    private boolean isCheckInProcessing = false;

    @Override
    public int getViewID() {
        return R.layout.activity_patient_queue;
    }

    @Override
    public void initViews() {
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        notificationReceiver = new NotificationReceiver();
        notificationReceiver.initListener(this);
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("notification"));
        if (getArguments() != null) {
            isMr = getArguments().getBoolean("is_mr");
        }
        if (isMr){
            showVisibility(new int[]{R.id.lay_mr_queue_warning});
        }else{
            hideVisibility(new int[]{R.id.lay_mr_queue_warning});
        }
        // Must run before the adapter is built, because the adapter gets the tabs list and
        // getFragmentItem reads doctorFragmentList.
        initTabs();
        tabLayout = findView(R.id.tablayout);
        viewPager = findView(R.id.viewpager);
        adapter = new CustomPagerAdapter(getChildFragmentManager(), tabs, this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Picks the starting tab from the clock before the tab icons are set.
        setSelectedTimeZone();
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(R.drawable.ic_morning_grey);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(R.drawable.ic_noon_grey);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(R.drawable.ic_morning_grey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initTabs() {
        tabs.add(getString(R.string.morning));
        tabs.add(getString(R.string.afternoon));
        tabs.add(getString(R.string.evening));
        doctorFragmentList.add(DoctorFragment.getRunningInstance(this, TimeFrequency.MORNING.getCode(), this, isMr));
        doctorFragmentList.add(DoctorFragment.getRunningInstance(this, TimeFrequency.NOON.getCode(), this, isMr));
        doctorFragmentList.add(DoctorFragment.getRunningInstance(this, TimeFrequency.EVENING.getCode(), this, isMr));
    }

    /**
     * Maps the visible tab to its TimeFrequency code and falls back to 1 if the pager reports a
     * position outside 0–2.
     */
    public int getTimeFrequency() {
        int timeFrequencyCode = 1;
        switch (viewPager.getCurrentItem()) {
            case 0:
                timeFrequencyCode = TimeFrequency.MORNING.getCode();
                break;
            case 1:
                timeFrequencyCode = TimeFrequency.NOON.getCode();
                break;
            case 2:
                timeFrequencyCode = TimeFrequency.EVENING.getCode();
                break;

        }
        return timeFrequencyCode;
    }

    /**
     * Delegates to the fragment of the visible tab, so the ids change with the tab the user is on.
     */
    public ArrayList<String> getPhysicianIdList() {
        return doctorFragmentList.get(viewPager.getCurrentItem()).physicianId();
    }

    public void filter(String text) {
        doctorFragmentList.get(viewPager.getCurrentItem()).filterPatient(text);
    }

    /**
     * The hour decides the tab: below 12 gives morning, 12 to 15 gives noon, and 16 or later gives
     * evening. For example, 14:30 has HOUR_OF_DAY 14, so tab 1 is chosen.
     */
    private void setSelectedTimeZone() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12)
            viewPager.setCurrentItem(0);
        else if (calendar.get(Calendar.HOUR_OF_DAY) >= 12 && calendar.get(Calendar.HOUR_OF_DAY) < 16) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public Fragment getFragmentItem(int position, Object item) {
        return doctorFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position, Object item) {
        // The adapter was built from tabs, a list of strings, so the item is cast and used
        // directly as the title.
        return (CharSequence) item;
    }

    /**
     * Updates the row on screen before the server answers. The request payload is built from the
     * current queue details first, then the row is marked with the new status, "Consulting..." and
     * the current time, and redrawn. The change is sent last under 4147, and onPostExecute
     * refreshes the tab on success or shows the server message on failure.
     */
    public void changePatientQueueStatus(PatientQueueData queueData, int patientQueueStatus) {

        ChangeQueueStatus changeQueueStatus = new ChangeQueueStatus();
        changeQueueStatus.setPhysicianId(queueData.getQueueDetails().getPhysicianId());
        changeQueueStatus.setPatientQueueStatus(patientQueueStatus);
        changeQueueStatus.setQueueId(queueData.getQueueDetails().queueId);
        // Runs before the local status is changed, so the fragment still sees the row's previous
        // details.
        doctorFragmentList.get(viewPager.getCurrentItem()).completeCheckedPatient(queueData.getQueueDetails());
        queueData.getQueueDetails().setPatientQueueStatus(patientQueueStatus);
        queueData.getQueueDetails().setWaitTime("Consulting...");
        queueData.getQueueDetails().setCheckedinTime(System.currentTimeMillis());
        //  refresh queue after updating queue status
        doctorFragmentList.get(viewPager.getCurrentItem()).notifyData();
        executeTask(4147, ApiRequestGenerator.changeQueueStatus(changeQueueStatus));
    }

    public void getPrescriptionByQueueId(String queueId) {
        executeTask(4138, CommonApiRequestGenerator.getsavedPrescriptionByQueueId(queueId));
    }

    @Override
    public void onBackgroundError(RestException e, Exception ex, int request_code, Object... params) {
        super.onBackgroundError(e, ex, request_code, params);
        // Only the status change releases the check-in guard here. Without this, a failed request
        // would leave check-in blocked for good.
        if (request_code == 4147) {
            isCheckInProcessing = false;
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        CreatePrescriptionResponse createPrescriptionResponse = null;
        PrescriptionTemplateResponse templateResponse = null;
        BaseApiResponse baseApiResponse = null;
        if (requestCode == 133) {
            baseApiResponse = (BaseApiResponse) result;
            if (baseApiResponse != null && baseApiResponse.getError()) {
                showToast(baseApiResponse.getMessage());
            }
        }
        // Dispatch by request code; codes without a case are ignored.
        switch (requestCode) {
            case 4161:
                BaseApiResponse response = (BaseApiResponse) result;
                if (response != null && response.getError())
                    showToast(response.getMessage());
                // The tab is refreshed even when the presence change failed, so the list goes back
                // to what the server holds.
                refreshQueue();
                break;
            case 133:
            // Removal (133) and status change (4147) share this handler, and both release the
            // check-in guard.
            case 4147:
                BaseApiResponse queueResponse = (BaseApiResponse) result;
                isCheckInProcessing = false;
                if (queueResponse != null) {
                    if (queueResponse.getError()) {
                        showToast(queueResponse.getMessage());
                    } else
                        refreshQueue();
                }
                break;
            case 496:
                templateResponse = (PrescriptionTemplateResponse) result;
                PrescriptionTemplateData printData = templateResponse.getData();
                if (!templateResponse.getError()) {
                    // params[1] is the PrescriptionData that getTemplateData passed as an extra
                    // argument to executeTask.
                    PrescriptionData prescriptionData = (PrescriptionData) params[1];
                    // HTML already saved on the prescription, together with its style, takes
                    // priority over the template. If neither source has a body, nothing opens.
                    if (prescriptionData.getHtmlData() != null && prescriptionData.getStyle() != null) {
                        String body = "<body>" + prescriptionData.getHtmlData() + "</body>";
                        PrintWebViewActivity.startActivity(getActivity(), prescriptionData.getStyle(), body);
                    } else if (printData.getBody() != null) {
                        // Fills the template body with this prescription's values in its language
                        // code before printing.
                        printData.setBody(PrintUtil.replacePrescriptionData(prescriptionData, printData.getBody(), prescriptionData.getLanguageCode()));
                        PrintWebViewActivity.startActivity(getActivity(), printData.getStyle(), printData.getBody());
                    }
                } else
                    showToast(templateResponse.getMessage());
                break;
            case 4138:
                createPrescriptionResponse = ((CreatePrescriptionResponse) result);
                if (createPrescriptionResponse != null && !createPrescriptionResponse.getError()) {
                    PrescriptionData prescriptionData = createPrescriptionResponse.getData();
                    fetchedPrescriptionData = createPrescriptionResponse.getData();
                    // menuId comes from the last onCompletedMenuClicked. View bill either fetches
                    // the generated bill HTML (4171) or opens BillDetailsActivity for result 1003
                    // to create it.
                    if (menuId == R.id.action_view_bill) {
                        prescriptionData.setBillData(createPrescriptionResponse.getData().getBillData());
                        if (isBillGenerated)
                            getPrescriptionBill(prescriptionData.getAppointmentId());
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
                            startNextActivityForResult(bundle, BillDetailsActivity.class, 1003);
                        }
                    }
                    if (menuId == R.id.action_print_prescription)
                        getTemplateData(prescriptionData);
                    // Follow-up is offered only when the prescription carries physician data.
                    if (menuId == R.id.action_add_follow && prescriptionData.getPhysicianData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("prescription_data", prescriptionData);
                        startNextActivityForResult(bundle, AddFollwupActivity.class, 1014);
                    }
                }
                break;
            case 4171:
                BillTemplateResponse billHtml = (BillTemplateResponse) result;
                if (!billHtml.getError()) {
                    // Wraps the style and body into one HTML document.
                    String html = "<!DOCTYPE html><html lang='en'>" + billHtml.getData().getStyle() + billHtml.getData().getBody() + "</html>";
                    // Swaps the first device-width viewport tag for a fixed width of 720. If that
                    // exact tag is absent, replaceFirst leaves the HTML unchanged.
                    String newBody = html.replaceFirst("<meta name='viewport' content='width=device-width'>", "<meta name='viewport' content='width=720'>");
                    PrintWebViewActivity.startActivity(getActivity(), newBody, fetchedPrescriptionData);
                } else {
                    showToast(billHtml.getMessage());
                }
                break;
        }
    }

    public void getPrescriptionBill(String appointmentId) {
        executeTask(4171, CommonApiRequestGenerator.getPrescriptionBillHtml(appointmentId));
    }


    /**
     * Sends a PATCH with a JSON content type and the queue id both in the URL and as a parameter.
     * The queue row is passed along as an extra argument, and the reply arrives under 133.
     */
    private void removeQueueEntry(PatientQueueData queueData) {
        String url = "https://api.clinic.example/app/queue/delete?id=" + queueData.getQueueDetails().getQueueId();
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl(url);
        httpParamObject.addParameter("id", queueData.getQueueDetails().getQueueId());
        httpParamObject.setPatchMethod();
        httpParamObject.setClassType(BaseApiResponse.class);
        httpParamObject.setJSONContentType();
        executeTask(133, httpParamObject, queueData);
    }

    @Override
    public void removePatientQueueFromQueue(PatientQueueData queueData) {
        removeQueueEntry(queueData);
    }

    @Override
    public void changePhysician(String queueId, String physicianId) {
        Intent intent = new Intent(getContext(),ChangePhysicianActivity.class);
        intent.putExtra("queueId",queueId);
        intent.putExtra("physicianId",physicianId);
        // Request 18 is handled in onActivityResult, which refreshes the visible tab on RESULT_OK.
        startActivityForResult(intent,18);
    }

    @Override
    public void checkIn(PatientQueueData queueData) {
        // A tap while a check-in is pending only shows a centred notice and sends nothing.
        if (isCheckInProcessing) {
            Toast toast = Toast.makeText(getContext(),
                    "Please wait check-in already processing...",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            isCheckInProcessing = true;
            // CHECKED_IN is the queue status this screen sends for check-in. complete() sends
            // COMPLETED.
            changePatientQueueStatus(queueData, PatientQueueStatus.CHECKED_IN.getCode());
        }
    }

    @Override
    public void complete(PatientQueueData patientQueueData) {
        // Only "Yes" sends the COMPLETED status; "No" leaves the row untouched.
        Util.createAlertDialog(getContext(), "Do you really want to complete ?", "Confirm", true,"Yes", "No", new Util.DialogListener() {
            @Override
            public void onOKPressed(DialogInterface dialogInterface, int i) {
                changePatientQueueStatus(patientQueueData, PatientQueueStatus.COMPLETED.getCode());
            }

            @Override
            public void onCancelPressed(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    @Override
    public void addPatientQueueToQueue(PatientQueueData queueData) {
        // Adds the row to the visible tab's fragment, whatever session the row belongs to.
        doctorFragmentList.get(viewPager.getCurrentItem()).addToQueue(queueData);
    }

    @Override
    public void onCompletedMenuClicked(int menuId, String queueId, boolean isBillGenerated) {
        // Saved so that the 4138 reply knows which action to take. A second click before the reply
        // overwrites them, so the latest click wins.
        this.menuId = menuId;
        this.isBillGenerated = isBillGenerated;
        getPrescriptionByQueueId(queueId);
    }


    @Override
    public void changePreseceStatus(PresenceStatus presenceStatus, PatientQueueData queueData, int position) {
        // Marking no-show is limited by the patients ahead in the same doctor's list. Any waiting
        // (ADDED) patient ahead whose presence is still INITIAL stops it with a notice. Waiting
        // patients ahead marked PRESENT are counted, and if the count reaches the physician's
        // minimum, a warning popup is shown instead of a request. For example, with a minimum of 2
        // and two present waiting patients ahead, the popup is shown. If the row isn't found,
        // indexOf gives -1 and the loop never runs, so the count is 0.
        if (presenceStatus.equals(PresenceStatus.NO_SHOW)) {
            DoctorHeader doctorHeader = doctorFragmentList.get(viewPager.getCurrentItem()).getDoctorHeader(position);
            List<PatientQueueData> queueDataList = doctorHeader.getQueueList();
            int selectedQueueDataPosition = queueDataList.indexOf(queueData);
            int preseceCount = 0;
            // Check the patients ahead of the selected one
            for (int index = 0; index < selectedQueueDataPosition; index++) {
                PatientQueueData currentQueueData = queueDataList.get(index);
                if (PresenceStatus.INITIAL.getCode().equals(currentQueueData.queueDetails.getPresenceStatus()) && PatientQueueStatus.ADDED.getCode().equals(currentQueueData.getQueueDetails().patientQueueStatus)) {
                    Toast toast = Toast.makeText(getContext(), "Please update the presence status of above patient", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Redraws the list after the refusal.
                    doctorFragmentList.get(viewPager.getCurrentItem()).notifyData();
                    return;
                } else if (PresenceStatus.PRESENT.getCode().equals(currentQueueData.queueDetails.getPresenceStatus()) && PatientQueueStatus.ADDED.getCode().equals(currentQueueData.getQueueDetails().patientQueueStatus)) {
                    preseceCount++;
                }
            }
            if (preseceCount >= doctorHeader.getPhysicianData().getMinPresent()) {
                showPopup();
            } else
                changepreseceStatus(presenceStatus.getCode(), queueData.queueDetails.getQueueId());
        } else
            changepreseceStatus(presenceStatus.getCode(), queueData.queueDetails.getQueueId());
    }

    private void showPopup() {
        Util.createAlertDialog(getActivity(), "You can mark absent when all the appointment ahead are processed.", "Warning", false, "Ok", new Util.DialogListener() {
            @Override
            public void onOKPressed(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                doctorFragmentList.get(viewPager.getCurrentItem()).notifyData();
            }

            @Override
            public void onCancelPressed(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    /**
     * Sends the presence change under 4161, whose reply always refreshes the tab.
     */
    private void changepreseceStatus(int preseceStatus, String queueId) {
        ChangePresenceStatus presenceStatus = new ChangePresenceStatus();
        presenceStatus.setPresenceStatus(preseceStatus);
        presenceStatus.setQueueId(queueId);
        executeTask(4161, ApiRequestGenerator.changePresenceStatus(presenceStatus));
    }

    public void getTemplateData(PrescriptionData prescriptionData) {
        // The prescription goes along as an extra argument so the 496 reply can fill the template
        // with it.
        executeTask(496, CommonApiRequestGenerator.getPrescriptionTemplate(prescriptionData.getPhysicianId()), prescriptionData);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the queue as it is.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 18:
            case 1001:
            case 1003:
                // Refresh queue after a physician change or other reported change
                doctorFragmentList.get(viewPager.getCurrentItem()).refreshData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        getActivity().unregisterReceiver(notificationReceiver);
    }

    @Override
    public void refreshQueue() {
        doctorFragmentList.get(viewPager.getCurrentItem()).refreshData();
    }

    @Override
    public void onNotification(NotificationType notificationType) {
        // Any notification type triggers the same reload of the visible tab.
        doctorFragmentList.get(viewPager.getCurrentItem()).refreshData();
    }

}
