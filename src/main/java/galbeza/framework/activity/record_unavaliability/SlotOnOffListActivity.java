/*
 * Shows a paged list of slot on/off entries and lets the user add, edit or delete them.
 * onPostCreate loads the first page of MAX_ITEMS_PER_REQUEST rows under backend code 4167.
 * onPostExecute appends each reply to doctorUnavailabilityDataList, which the adapter reads
 * directly, and the scroll listener asks for the next page while the pages loaded so far have not
 * reached totalCount. A successful delete (code 4169), or a RESULT_OK back from SlotOnOffActivity
 * under request code 1019, resets page to 0, clears the list and reloads from the start.
 */
package galbeza.framework.activity.record_unavaliability;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.activity.BaseActivity;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.models.doctor_uavailability.DoctorUnavailabilityResponse;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.Util;

public class SlotOnOffListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerClickInterface {

    /**
     * Page size and also the offset step: page 2 asks for rows from offset 20.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 10;
    public ProgressBar progressBar;
    private RecyclerView recyclerView;
    private BaseRecycleAdapter<UpdateSlotData> recycleAdapter;
    /**
     * page is the zero-based index of the last page asked for. totalCount is the server's row
     * count from the latest list reply and stays 0 until one arrives, which keeps the scroll path
     * idle until then.
     */
    private int page = 0, totalCount = 0;
    // True while a page request is out, so scrolling at the end asks for no other page.
    private boolean loading;
    /**
     * Shared with the adapter by reference, so rows change by adding to or clearing this list and
     * then notifying the adapter.
     */
    private List<UpdateSlotData> doctorUnavailabilityDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_unavailability_list);
        initToolBar(getString(R.string.update_slot));
        progressBar = findViewById(R.id.progress_bar);
        // Made before initRecyclerView because both the RecyclerView and the infinite scroll
        // listener take this same manager.
        layoutManager = new LinearLayoutManager(this);
        initRecyclerView();
        setOnClickListener(R.id.btn_send_broadcast);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recycleAdapter = new BaseRecycleAdapter<>(this, doctorUnavailabilityDataList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Holders pass their clicks back to onItemClick through this interface, which the adapter
        // hands to each holder as it creates it.
        recycleAdapter.setClickInterface(this);
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first page loads once creation is done; page is still 0, so this asks for offset 0.
        getDoctorUnavailability();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_broadcast) {
            // Opens the slot screen with no item, for a new entry; a RESULT_OK under 1019 reloads
            // the list in onActivityResult.
            startNextActivityForResult(SlotOnOffActivity.class, 1019);
        }
    }

    /**
     * Routes the base class's progress hooks to the bar in this layout.
     */
    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        getDoctorUnavailability();
    }

    @Override
    public void onItemClick(View view, int position, Object model, int requestCode) {
        // The model comes from the adapter's list, so it is an UpdateSlotData here.
        final UpdateSlotData doctorUnavailabilityData = (UpdateSlotData) model;
        switch (requestCode) {
            // Request code 24 opens SlotOnOffActivity with the chosen item under the key
            // dr_unavailability_data, waiting on the same 1019 result as a new entry.
            case 24:
                Bundle bundle = new Bundle();
                bundle.putSerializable("dr_unavailability_data", doctorUnavailabilityData);
                startNextActivityFroResult(bundle, SlotOnOffActivity.class, 1019);
                break;

            // Request code 25 deletes only after the user confirms, and a null model sends a null
            // slot id.
            case 25:
                Util.createAlertDialog(SlotOnOffListActivity.this, "Do yor really want to delete unavailability slots?", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface dialog, int id) {
                        deleteSlots(doctorUnavailabilityData != null ? doctorUnavailabilityData.getBlockedSlotId() : null);
                    }

                    @Override
                    public void onCancelPressed(DialogInterface dialog, int id) {

                    }
                }).show();
                break;
        }
    }

    private void getDoctorUnavailability() {
        // The offset is page times page size and the limit is one page: page 1 asks for offset 10,
        // limit 10.
        executeTask(4167, BaseApiRequestGenerator.getDoctorUnavailabilityList(page * MAX_ITEMS_PER_REQUEST, MAX_ITEMS_PER_REQUEST));
    }

    @Override
    public void onPostExecute(Object result, int backendCode, Object... params) {
        super.onPostExecute(result, backendCode, params);
        // Cleared on every reply, including error and delete replies, so a failed page does not
        // block later scrolls.
        loading = false;
        if (result == null) {
            showToast(getString(R.string.server_error));
        } else {
            switch (backendCode) {
                case 4167:
                    DoctorUnavailabilityResponse doctorUnavailabilityResponse = (DoctorUnavailabilityResponse) result;
                    if (doctorUnavailabilityResponse.getData() != null) {
                        // Appends rather than replaces, because each page extends the rows already
                        // shown; the paths that restart clear the list first.
                        doctorUnavailabilityDataList.addAll(doctorUnavailabilityResponse.getData());
                        totalCount = doctorUnavailabilityResponse.getTotalCount();
                        recycleAdapter.notifyDataSetChanged();
                    }
                    break;

                case 4169:
                    BaseApiResponse response = (BaseApiResponse) result;
                    if (!response.getError()) {
                        showToast(response.getMessage());
                        // After a delete the list restarts at page 0, so the removed rows
                        // disappear and the offsets line up with the server again.
                        page = 0;
                        doctorUnavailabilityDataList.clear();
                        getDoctorUnavailability();
                    } else {
                        showToast(response.getMessage());
                    }
                    break;
            }
        }
    }

    private void deleteSlots(String slotId) {
        // The reply comes back in onPostExecute under code 4169.
        executeTask(4169, BaseApiRequestGenerator.deleteQueueBroadcastMessage(slotId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A full reload happens only on a successful return from a screen this activity started
        // with 1019.
        if (resultCode == RESULT_OK && requestCode == 1019) {
            page = 0;
            doctorUnavailabilityDataList.clear();
            getDoctorUnavailability();
        }
    }

    /**
     * Offline no request goes out and no reply comes, so a later scroll may ask again.
     */
    @Override
    protected void onInternetException() {
        loading = false;
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // A new page goes out only when none is pending and page times page size is below
                // totalCount. page is advanced before the call because getDoctorUnavailability
                // reads it for the offset.
                if (!loading && MAX_ITEMS_PER_REQUEST * page < totalCount) {
                    loading = true;
                    page++;
                    getDoctorUnavailability();
                }
            }
        };
    }
}
