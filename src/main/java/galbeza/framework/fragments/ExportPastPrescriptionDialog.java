/*
 * A dialog with two date fields and an export button. Tapping a field opens a date picker that
 * starts on today and can't go past it, and the chosen day is written into that field as
 * dd-MM-yyyy. The export button sends both field texts as an export request under task code 4129.
 * When that response comes back in onPostExecute with its error flag false, its data string is
 * handed to the system DownloadManager as the file URI.
 */
package galbeza.framework.fragments;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;

import galbeza.framework.R;
import galbeza.framework.models.ExportResponse;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.RaltatroDateUtils;

public class ExportPastPrescriptionDialog extends BaseDialogFragment {

    /**
     * These fields hold the chosen dates only as text. The export step reads them back by view id
     * through getEditText, so whatever text is in a field at that moment is what gets sent.
     */
    TextInputEditText etFromDate, etToDate;

    public static ExportPastPrescriptionDialog getInstance() {
        return new ExportPastPrescriptionDialog();
    }

    @Override
    public void initViews() {
        etFromDate = findView(R.id.et_from_date);
        etToDate = findView(R.id.et_to_date);
        // The two date fields act as buttons here, so a tap opens a picker instead of the keyboard
        // flow. The export button goes to the same onClick.
        setOnClickListener(R.id.et_from_date,R.id.et_to_date,R.id.btn_export_past_prescription);
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, but each view id matches at most one of them.
        int viewID = v.getId();
        if (viewID == R.id.et_from_date){
            getFromDate();
        }
        if (viewID == R.id.et_to_date){
            getToDate();
        }
        if (viewID == R.id.btn_export_past_prescription){
            exportPastPrescription();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "");
    }

    /**
     * The picker opens on today's date. The listener reuses the same Calendar, so only the date
     * part is replaced while the time of day stays as it was when the picker opened.
     */
    private void getFromDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker reports months from zero, the same as Calendar, so the values can be
                // passed straight into set without adjusting them.
                calendar.set(year, month, dayOfMonth);
                String dob = RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy");
                etFromDate.setText(dob);
            }
        }, year, month, day);
        // Any day after the current moment is greyed out, so neither date can lie in the future.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Works the same way as getFromDate, but the result goes into the to-date field.
     */
    private void getToDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                String dob = RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy");
                etToDate.setText(dob);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    @Override
    public int getViewID() {
        return R.layout.dialog_export_past_prescription;
    }

    public void exportPastPrescription() {
        // 4129: task code of the export request
        executeTask(4129, BaseApiRequestGenerator
                .exportPastPrescription(getEditText(R.id.et_from_date),getEditText(R.id.et_to_date)));
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... vales) {
        super.onPostExecute(result, taskCode, vales);
        // A null result for any task ends here with a generic server error toast, before the task
        // code is checked.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        if (taskCode == 4129) {
            ExportResponse response = (ExportResponse) result;
            if (response != null) {
                // Only a response whose error flag is false goes on to start a download.
                boolean isError = response.getError();
                if (!isError) {
                    showToast("Downloading...");
                    // The response's data string is taken as the download location.
                    Uri uri = Uri.parse(response.getData());
                    DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The system notification shows while the download runs and stays after it
                    // finishes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The id returned by enqueue is not stored, so this dialog does not follow the
                    // download's progress.
                    downloadManager.enqueue(request);
                }
            } else {
                showToast("Error in file downloading");
            }
        }


    }
}
