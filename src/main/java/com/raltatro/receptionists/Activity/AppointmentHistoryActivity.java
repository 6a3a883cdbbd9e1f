/*
 * Shows a paged list of the selected clinic's appointments and lets the user filter, cancel,
 * reschedule, mark visited, open or export them. The current filter lives in the shared bundle
 * field, and paging lives in page and totalCount. getAppointments builds a request from both and
 * sends it, and onPostExecute appends each returned page to list and refreshes the adapter. Any
 * change of filter must reset page to zero and clear list before calling getAppointments, or new
 * rows land after stale ones. Export sends the loaded rows plus the filter, downloads the returned
 * file with DownloadManager, and opens it in a viewer when the completion broadcast arrives.
 */
package com.raltatro.receptionists.Activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.activities.PrescriptionFilterActivity;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import galbeza.framework.activity.AppointmentDetailActivity;
import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.ExportResponse;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.AppointmentExportRequestData;
import galbeza.framework.models.appointment.AppointmentListResponse;
import galbeza.framework.models.appointment.AppointmentRequestData;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class AppointmentHistoryActivity extends AppBaseActivity implements RecyclerClickInterface, MenuItem.OnMenuItemClickListener {


    private RecyclerView recyclerView;
    private BaseRecycleAdapter recycleAdapter;
    private LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    /**
     * Page size for the request offset and limit and for the scroll listener.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 10;
    private TextView tvChip;
    private TextView tvYesterdayChip;
    private TextView tvTomorrowChip;
    /**
     * Current filter criteria. It is read by getAppointments, exportAppointment and the scroll
     * listener. The chips rebuild it, and a filter-screen result replaces it with that screen's
     * extras, which may be null.
     */
    private Bundle bundle = new Bundle();
    /**
     * Rows backing the adapter. Each page is appended here, so it must be cleared whenever the
     * filter changes.
     */
    private List<AppointmentData> list = new ArrayList<>();
    /**
     * Zero-based page index, turned into the request offset by getAppointments.
     */
    private int page = 0;
    /**
     * Server-reported total for the current filter; it stops the infinite scroll from asking for
     * more.
     */
    private int totalCount = 0;
    private TextView tvTotalCount;
    private TextView tvPageCount;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_history);
        initToolBar("Appointments ");
        tvChip = findViewById(R.id.tv_chip);
        tvYesterdayChip = findViewById(R.id.tv_yesterday_chip);
        tvTomorrowChip = findViewById(R.id.tv_tomorrow_chip);
        progressBar = findViewById(R.id.progress_bar);
        // tvChip must already be found here, because an empty from_date makes getAppointments
        // relabel and highlight it. With the empty bundle both dates default to today, so the
        // first load is today's appointments.
        getAppointments(bundle);
        tvTotalCount = findViewById(R.id.tv_total_count);
        tvPageCount = findViewById(R.id.tv_pagination);
        // Created before initRecyclerView because both the RecyclerView and the scroll listener
        // need the same manager.
        layoutManager = new LinearLayoutManager(this);
        initRecyclerView();
        setOnClickListener(R.id.iv_next_page, R.id.iv_prev_page, R.id.tv_chip, R.id.tv_yesterday_chip, R.id.tv_tomorrow_chip);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(com.common.R.id.recyclerView);
        recycleAdapter = new BaseRecycleAdapter(this, list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setClickInterface(this);
        // Later pages load only through this listener; onCreate fetches just page 0.
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The page buttons load nothing, so they leave the list, page and filter as they are.
        if (id == R.id.iv_next_page || id == R.id.iv_prev_page) return;
        // Each chip starts a fresh query, so rows, total, page and any filter-screen criteria are
        // dropped and only the chip's date range applies.
        list.clear();
        totalCount = 0;
        page = 0;
        bundle.clear();
        if (id == R.id.tv_yesterday_chip) {
            unselectAllChip();
            setSelectedChip(tvYesterdayChip);
            // The same date for both ends limits the query to that single day.
            bundle.putString("from_date", getMeYesterday());
            bundle.putString("to_date", getMeYesterday());
            getAppointments(bundle);
        }
        if (id == R.id.tv_tomorrow_chip) {
            unselectAllChip();
            setSelectedChip(tvTomorrowChip);
            bundle.putString("from_date", getTomorrowDate());
            bundle.putString("to_date", getTomorrowDate());
            getAppointments(bundle);
        }
        if (id == R.id.tv_chip) {
            unselectAllChip();
            setSelectedChip(tvChip);
            bundle.putString("from_date", getTodayDate());
            bundle.putString("to_date", getTodayDate());
            getAppointments(bundle);
        }
    }

    private void unselectAllChip() {
        tvTomorrowChip.setBackgroundResource(R.drawable.shape_chip_uselect);
        tvYesterdayChip.setBackgroundResource(R.drawable.shape_chip_uselect);
        tvChip.setBackgroundResource(R.drawable.shape_chip_uselect);
    }

    private void setSelectedChip(TextView view) {
        view.setBackgroundResource(R.drawable.shape_chip_view);
    }


    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prescription_filter, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_filter);
        menu.findItem(R.id.menu_download).setOnMenuItemClickListener(this);
        menuItem.setOnMenuItemClickListener(this);
        return true;
    }

    /**
     * Builds a request for one page of MAX_ITEMS_PER_REQUEST rows using the current page and the
     * given filter, then sends it under code 4146, whose reply onPostExecute appends to list.
     * Callers must reset page and list first when the filter changes.
     */
    public void getAppointments(Bundle bundle) {

        AppointmentRequestData appointmentData = new AppointmentRequestData();
        // The clinic id comes from preferences and is empty if none is stored.
        appointmentData.setClinicId(Preferences.getData("selected_clinic_id", ""));
        // Page 3 gives offset 30.
        appointmentData.setOffset(page * MAX_ITEMS_PER_REQUEST);
        appointmentData.setLimit(MAX_ITEMS_PER_REQUEST);
        // With a null bundle (a filter result without extras), only clinic, offset and limit are
        // sent and no dates are set.
        if (bundle != null) {
            String patientName = bundle.getString("patient_name", "");
            String phoneNumber = bundle.getString("phone_number", "");
            String from_date = bundle.getString("from_date", "");
            boolean mrVisit = bundle.getBoolean("mr_visit");
            String to_date = bundle.getString("to_date", "");
            String physicianId = bundle.getString("selected_physician_id", "");
            int mAppointmentTypeId = bundle.getInt("selected_appointment_type_id", 0);
            // 0 is the missing-key default and means no type filter, so null is sent instead of 0.
            if (mAppointmentTypeId == 0) {
                appointmentData.setAppointmentType(null);
            } else {
                appointmentData.setAppointmentType(mAppointmentTypeId);
            }

            // A missing from_date falls back to today and re-highlights the today chip. For
            // example, a filter result with only a patient name searches today's appointments for
            // that name.
            if (from_date.isEmpty()) {
                tvChip.setText("Today's Appointment");
                unselectAllChip();
                setSelectedChip(tvChip);
                from_date = RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy");
                appointmentData.setFromDate(from_date);
            } else {
                appointmentData.setFromDate(from_date);
            }
            // to_date defaults on its own, so a filter giving only a from_date covers from that
            // day up to today.
            if (to_date.isEmpty()) {
                to_date = RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy");
                appointmentData.setToDate(to_date);
            } else {
                appointmentData.setToDate(to_date);
            }
            appointmentData.setPatientName(patientName);
            appointmentData.setPhysicianId(physicianId);
            appointmentData.setPhoneNumber(phoneNumber);
            appointmentData.setShowMROnly(mrVisit);
            Log.d("physicianId", physicianId);
        }
        executeTask(4146, ApiRequestGenerator.getFilterAppointment(appointmentData));
    }

    private String getTodayDate() {
        return RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy");
    }

    private String getMeYesterday() {
        // Subtracts 86,400,000 ms (24 × 60 × 60 × 1000, which fits in an int) from now and formats
        // it in the same dd-MM-yyyy form as the other dates.
        return RaltatroDateUtils.formatDate(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000), "dd-MM-yyyy");
    }

    private String getTomorrowDate() {
        return RaltatroDateUtils.formatDate(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000), "dd-MM-yyyy");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Reloads with the existing filter whatever the result code, starting again from page
            // 0.
            case 1006:
                page = 0;
                list.clear();
                unselectAllChip();
                getAppointments(bundle);
                break;
            case 1013:
                // Only a confirmed filter result replaces the filter; backing out keeps the
                // current list.
                if (resultCode == RESULT_OK) {
                    page = 0;
                    list.clear();
                    // The whole extras bundle becomes the filter, so keys the filter screen leaves
                    // out fall back to the defaults in getAppointments.
                    bundle = data.getExtras();
                    unselectAllChip();
                    getAppointments(bundle);
                }
                break;
        }

    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... extraParams) {
        super.onPostExecute(result, apiCode, extraParams);

        // A null result ends handling for every request code after a server-error toast.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (apiCode) {
            case 4146:
                AppointmentListResponse appointmentListResponse = (AppointmentListResponse) result;
                if (appointmentListResponse.getError()) {
                    showToast(appointmentListResponse.getMessage());
                    return;
                }
                // An empty page adds no rows, but the total is still refreshed below.
                if (CollectionUtils.isNotEmpty(appointmentListResponse.getData())) {
                    appointmentListResponse.setViewType(12);
                    list.addAll(appointmentListResponse.getData());
                }
                recycleAdapter.notifyDataSetChanged();
                // Updated from every reply so the scroll listener compares against the latest
                // server total.
                totalCount = appointmentListResponse.getTotalCount();
                setText("" + totalCount, R.id.tv_total_count);
                break;

            case 4108:
                BaseApiResponse response = (BaseApiResponse) result;
                if (response.getError()) {
                    showToast(response.getMessage());
                } else {
                    // Reports a change to whoever started this screen, then reloads from page 0 so
                    // the edited row shows its new status.
                    setResult(RESULT_OK);
                    page = 0;
                    list.clear();
                    getAppointments(bundle);
                }
                break;
            case 4149:
                ExportResponse exportResponse = (ExportResponse) result;
                if (exportResponse != null) {
                    if (!exportResponse.getError()) {
                        showToast("File downloaded");
                        String exportURL = exportResponse.getData();
                        // Takes the text from the last '/' up to the last '.'. For example,
                        // ".../exports/list.xlsx" gives "/list": the slash is kept and the
                        // extension dropped.
                        String fileName = exportURL.substring(exportURL.lastIndexOf("/"), exportURL.lastIndexOf("."));
                        downloadFile(this, exportURL, fileName);
                    } else {
                        showToast(exportResponse.getMessage());
                    }
                } else {
                    showToast("Error in file downloading");
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, final int position, Object object, int action) {
        // Looks up the row at the adapter position, which stays valid because the adapter shows
        // this same list.
        final AppointmentData appointmentData = list.get(position);
        switch (action) {
            case 8:
                // The canceled status is set on the row object before the dialog opens, and only
                // "Yes" sends it through updateAppointment.
                appointmentData.setAppointmentStatus(AppointmentStatus.CANCELED.getCode());
                Util.createAlertDialog(this, "Do you really want to cancel appointment!", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface alertDialog, int which) {
                        updateAppointment(appointmentData);
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancelPressed(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                }).show();

                break;
            case 29:
                AppointmentDetailActivity.Companion.startActivity(AppointmentHistoryActivity.this, appointmentData, null, false);
                break;
            case 10:
                // Marks the row as rescheduled and hands it to the physicians screen, which does
                // the new booking.
                appointmentData.setAppointmentStatus(AppointmentStatus.RE_SCEDULED.getCode());
                PhysiciansAppointmentsActivity.startActivity(AppointmentHistoryActivity.this, appointmentData, true, appointmentData.isMR());
                break;
            case 15:
                // Sent at once with no confirmation; a successful reply reloads the list through
                // code 4108.
                appointmentData.setAppointmentStatus(AppointmentStatus.CLINIC_VISITED.getCode());
                updateAppointment(appointmentData);
                break;
        }
    }

    /**
     * Sends the whole appointment object through bookAppointment. The 4108 reply sets RESULT_OK
     * and reloads the list.
     */
    private void updateAppointment(AppointmentData appointmentData) {
        executeTask(4108, BaseApiRequestGenerator.bookAppointment(appointmentData));
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // This local bundle hides the filter field and only asks the filter screen to hide
                // its appointment-type option. The chosen criteria come back as extras under
                // request code 1013.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hide_appointment_type", true);
                startNextActivityForResult(bundle, PrescriptionFilterActivity.class, 1013);
                break;
            case R.id.menu_download:
                exportAppointment();
                break;
        }
        return false;
    }

    /**
     * Exports with the same filter keys as getAppointments, but it does not default empty dates to
     * today and does not set an appointment type. The limit of 10000 and offset 0 request
     * everything in a single call.
     */
    private void exportAppointment() {
        AppointmentRequestData appointmentRequestData = new AppointmentRequestData();
        appointmentRequestData.setClinicId(Preferences.getData("selected_clinic_id", ""));
        appointmentRequestData.setOffset(0);
        appointmentRequestData.setLimit(10000);
        if (bundle != null) {
            String patientName = bundle.getString("patient_name", "");
            String from_date = bundle.getString("from_date", "");
            String to_date = bundle.getString("to_date", "");
            String physicianId = bundle.getString("selected_physician_id", "");
            int mAppointmentTypeId = bundle.getInt("selected_appointment_type_id", 0);
            appointmentRequestData.setFromDate(from_date);
            appointmentRequestData.setToDate(to_date);
            appointmentRequestData.setPatientName(patientName);
            appointmentRequestData.setPhysicianId(physicianId);
            appointmentRequestData.setPhoneNumber(bundle.getString("phone_number", ""));
            appointmentRequestData.setShowMROnly(bundle.getBoolean("mr_visit"));
            Log.d("physicianId", physicianId);
        }
        AppointmentExportRequestData appointmentExportRequestData = new AppointmentExportRequestData();
        // The rows loaded so far are sent along with the filter.
        appointmentExportRequestData.setAppointmentList(list);
        appointmentExportRequestData.setAppointmentsFilter(appointmentRequestData);
        executeTask(4149,
                BaseApiRequestGenerator.exportMyAppointments(appointmentExportRequestData));
    }


    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Loads the next page only while page × MAX_ITEMS_PER_REQUEST is below totalCount.
                // With a totalCount of 15, it stops asking once page reaches 2, because 20 is not
                // below 15.
                if ((page * MAX_ITEMS_PER_REQUEST) < totalCount) {
                    page++;
                    getAppointments(bundle);
                }
            }
        };
    }

    /**
     * Enqueues a download of url into the public Downloads folder, with fileName as the
     * notification title and file name. An empty or null url does nothing.
     */
    public void downloadFile(Activity context, String url, String fileName) {
        try {
            if (url != null && !url.isEmpty()) {
                Uri Download_Uri = Uri.parse(url);
                // Registered before enqueue so the completion broadcast cannot arrive unheard;
                // each call registers the receiver again.
                context.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                request.setMimeType(getMimeType(Download_Uri.toString()));
                request.setTitle(fileName);
                request.setDescription("Downloading attachment..");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reacts to every download-complete broadcast and passes its id (0 if absent) on, so the id
     * lookup decides whether anything opens.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
            }
        }
    };

    /**
     * Maps the URL's file extension to a MIME type through the platform table, returning null when
     * the extension is not known.
     */
    private String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Queries this download's row; only a successful download with a local URI is opened, and
        // the cursor is closed either way.
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    /**
     * Opens the file in whichever app handles its MIME type. File URIs are first turned into
     * content URIs, because other apps can only be granted read access to a content URI.
     */
    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                File file = new File(attachmentUri.getPath());
                // The authority must match a FileProvider the app declares, or getUriForFile
                // throws.
                attachmentUri = FileProvider.getUriForFile(this, "com.freshdesk.helpdesk.provider", file);
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // Lets the receiving app read the content URI without holding storage permission.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Unable to open file..!!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
