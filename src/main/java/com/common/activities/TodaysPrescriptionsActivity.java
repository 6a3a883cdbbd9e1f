/*
 * Lists prescriptions for the clinic id stored in preferences, ten per request. The first page
 * loads in onPostCreate, and further pages load as the list scrolls to its end. Each row action,
 * chosen by action id in onItemClick, either opens another screen or starts a server request.
 * onPostExecute routes each response by request id: 4145 appends list pages, 496 fills a
 * prescription template and 4171 builds a bill page, and the last two are shown in
 * PrintWebViewActivity. Every load shares the filter bundle and the page counter, and an OK result
 * under request code 17, 1001 or 1003 resets paging to page 0, clears the list and fetches it
 * again.
 */
package com.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.R;
import com.common.activities.queue.UpdatePatientActivity;
import com.common.models.billing.BillTemplateResponse;
import com.common.models.prescription.GetPrescriptionListResponse;
import com.common.models.prescription.PrescriptionTemplateData;
import com.common.models.prescription.PrescriptionTemplateResponse;
import com.common.new_billing_setup.BillDetailsActivity;
import com.common.utils.CommonApiRequestGenerator;
import com.common.utils.PrintUtil;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.activity.FileUploadActivity;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.Preferences;

public class TodaysPrescriptionsActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerClickInterface {

    /**
     * Page size for list requests, the multiplier for the offset, and the value given to the
     * infinite scroll listener.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 10;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private BaseRecycleAdapter recycleAdapter;
    /**
     * Backing list for the adapter; each page is appended here, and the list is cleared before
     * every reload from page 0.
     */
    List<PrescriptionData> prescriptionDataList = new ArrayList<>();
    private PrescriptionData lastClickedPrescription;
    /**
     * Filter arguments sent with every list request; the bundle stays empty until the filter
     * screen returns its extras.
     */
    Bundle bundle = new Bundle();
    public ProgressBar progressBar;
    /**
     * Zero-based index of the page requested last.
     */
    private int page = 0;
    /**
     * Total item count the server reports with each page; it limits the infinite scroll.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_past_prescriptions);
        initToolBar(getString(R.string.prescription));
        progressBar = findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(galbeza.framework.R.id.recyclerView);
        recycleAdapter = new BaseRecycleAdapter(this, prescriptionDataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recycleAdapter.setClickInterface(this);
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);

    }

    /**
     * The first page is requested here, after onCreate has built the adapter that the response is
     * added to.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getPrescription(bundle);
    }



    private void getPrescription(Bundle bundle) {
        // For example, page 2 gives offset 20, so the server skips the first 20 items and returns
        // up to the next 10.
        int offset = page * MAX_ITEMS_PER_REQUEST;
        // If no clinic id is stored, an empty string is sent.
        executeTask(4145, CommonApiRequestGenerator.getPrescriptionsByClinicId(Preferences.getData("selected_clinic_id", ""), offset, bundle, MAX_ITEMS_PER_REQUEST));

    }
    @Override
    public void onPostExecute(Object result, int requestId, Object... parts) {
        super.onPostExecute(result, requestId, parts);
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (requestId) {
            case 496:


                PrescriptionTemplateResponse prescriptionTemplateResponse = (PrescriptionTemplateResponse) result;
                PrescriptionTemplateData prescriptionTemplateData = prescriptionTemplateResponse.getData();
                if (prescriptionTemplateResponse.getError()) {
                    showToast(prescriptionTemplateResponse.getMessage());
                    return;

                }
                // The prescription travels with the request as getTemplate's extra argument and is
                // read back here.
                PrescriptionData prescriptionData = (PrescriptionData) parts[1];
                // A template without a body opens nothing and shows no message.
                if (prescriptionTemplateData.getBody() != null) {

                    if (prescriptionData.getHtmlData() != null && prescriptionData.getStyle() != null) {
                        // the prescription already has its own HTML and style
                        String bodyData = "<body>" + prescriptionData.getHtmlData() + "</body>";
                        PrintWebViewActivity.startActivity(this, prescriptionData.getStyle(), bodyData);
                    } else {
                        // The template body has the prescription's values filled in for its
                        // language code, and the template's own style is used.
                        prescriptionTemplateData.setBody(PrintUtil.replacePrescriptionData(prescriptionData, prescriptionTemplateData.getBody(), prescriptionData.getLanguageCode()));
                        PrintWebViewActivity.startActivity(this, prescriptionTemplateData.getStyle(), prescriptionTemplateData.getBody());
                    }
                }
                break;
            case 4145:

                GetPrescriptionListResponse prescriptionListResponse = (GetPrescriptionListResponse) result;
                // Pages accumulate: this response is added after the items already shown, and
                // totalCount is refreshed from each page. An error flag leaves the list unchanged
                // and shows no message.
                if (prescriptionListResponse != null && !prescriptionListResponse.getError()) {
                    prescriptionListResponse.setViewType(13);
                    prescriptionDataList.addAll(prescriptionListResponse.getData());
                    totalCount = prescriptionListResponse.getTotalCount();
                    recycleAdapter.notifyDataSetChanged();
                }

                break;
            case 4171:
                BillTemplateResponse billTemplateResponse = (BillTemplateResponse) result;
                if (!billTemplateResponse.getError()) {
                    // Style and body are joined straight into one page. The viewport rewrite is
                    // done here because the htmlData overload of PrintWebViewActivity shows its
                    // page without it.
                    String body = "<!DOCTYPE html><html lang='en'>" + (billTemplateResponse.getData().getStyle()+ billTemplateResponse.getData().getBody())+ "</html>";
                    body = body.replaceFirst("<meta name='viewport' content='width=device-width'>", "<meta name='viewport' content='width=720'>");
                    // lastClickedPrescription is whichever item was clicked last, so a click between the
                    // request and this response changes which prescription the print screen can
                    // update.
                    PrintWebViewActivity.startActivity(this, body,lastClickedPrescription);

                } else {
                    showToast(billTemplateResponse.getMessage());
                }
                break;
        }
    }

    /**
     * The template is looked up by the prescription's physician id, and the prescription itself is
     * passed along for the 496 response.
     */
    public void getTemplate(PrescriptionData data) {
        executeTask(496, CommonApiRequestGenerator.getPrescriptionTemplate(data.getPhysicianId()), data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prescription_filter, menu);
        menu.findItem(R.id.menu_filter).setOnMenuItemClickListener(this);
        // The download item of the shared menu is hidden on this screen.
        menu.findItem(R.id.menu_download).setVisible(false);
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == RESULT_OK) {
                    // Both the filter screen and the prescription review screen return with code
                    // 17. Only the filter screen's result replaces the filter bundle with its
                    // extras; any OK result reloads from page 0.
                    if (data != null && data.hasExtra("selected_appointment_type_id"))
                        bundle = data.getExtras();
                    page = 0;
                    prescriptionDataList.clear();
                    getPrescription(bundle);
                }
                break;
            // 1003 is used for both PrintWebViewActivity and BillDetailsActivity; an OK from
            // either reloads from page 0 and keeps the current filters.
            case 1001:
            case 1003:
                if (resultCode == RESULT_OK) {
                    page = 0;
                    prescriptionDataList.clear();
                    getPrescription(bundle);
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hide_appointment_type", false);
            startNextActivityForResult(bundle, PrescriptionFilterActivity.class, 17);
        }
        // Returning false leaves the click unconsumed, so the menu's normal handling can still
        // run.
        return false;
    }



    public void getPrescriptionBill(String appointmentId) {
        executeTask(4171, CommonApiRequestGenerator.getPrescriptionBillHtml(appointmentId));

    }

    @Override
    public void onRefresh() {
        // Requests the current page with the current filters without clearing the list or
        // resetting page, so case 4145 appends whatever comes back.
        getPrescription(bundle);
    }

    @Override
    public void onItemClick(View itemview, int pos, Object item, int actionId) {
        PrescriptionData prescriptionData = (PrescriptionData) item;
        // Recorded for every action before dispatch; case 4171 reads it when the bill page
        // arrives.
        lastClickedPrescription = prescriptionData;
        switch (actionId) {
            case 1:
                NewPrescriptionReviewActivity.startActivity(this, prescriptionData, true, true);
                break;
            case 18:
                // The review screen gets queue context rebuilt from the prescription's own ids and
                // file code.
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
                // Uses request code 17, the same as the filter screen, so an OK result here also
                // resets paging, keeping the filter bundle.
                startNextActivityForResult(bundle, NewPrescriptionReviewActivity.PRESCRIPTION_CLASS, 17);
                break;
            case 23:
                UpdatePatientActivity.startActivity(this, prescriptionData.getPatientData(), true);
                break;

            case 26:
                if (prescriptionData.getPhysicianData() != null) {
                    Bundle b = new Bundle();
                    b.putSerializable("prescription_data", prescriptionData);
                }

                break;
            case 19:
               // Fetches the bill HTML for the prescription's appointment; case 4171 handles the
               // response.
               getPrescriptionBill(prescriptionData.getAppointmentId());
                break;
            case 22:
                FileUploadActivity.startActivity(this, prescriptionData.getPatientData());
                break;
            case 21:
                // Fetches the physician's template; case 496 fills it in and opens the print
                // screen.
                getTemplate(prescriptionData);
                break;
            case 20:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
                // With request code 1003, an OK from billing reloads the list from page 0.
                startNextActivityFroResult(bundle1, BillDetailsActivity.class, 1003);
                break;
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Compares the offset of the page requested last with totalCount. With totalCount
                // 25 and page 1, 10 < 25, so page becomes 2 and offset 20 is requested. Once page
                // × 10 reaches totalCount, nothing more is requested.
                if (page * MAX_ITEMS_PER_REQUEST < totalCount) {
                    page++;
                    getPrescription(bundle);
                }
            }
        };
    }
}
