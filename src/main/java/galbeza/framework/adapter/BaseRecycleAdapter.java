/*
 * Serves as a general RecyclerView adapter over a list of BaseAdapterModel items, where each
 * item's getViewType picks the row layout and holder class. onCreateViewHolder maps that view type
 * to a layout and a BaseHolder subclass and hands most holders the current click interface.
 * onBindViewHolder passes the position and item to the holder's onBind. As a
 * TaskFragment.AsyncTaskListener it shows a modal progress dialog before a backend task and
 * dismisses it after. It reads the list it was given directly, so the owner changes that list and
 * then notifies the adapter.
 */
package galbeza.framework.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.fragments.TaskFragment;
import galbeza.framework.holders.AppointmentHolder;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.holders.ConsultForHolder;
import galbeza.framework.holders.DoctorUnavailabilityHolder;
import galbeza.framework.holders.FollowUpHolder;
import galbeza.framework.holders.QueueBroadCastHolder;
import galbeza.framework.holders.SmsPushNotificationHolder;
import galbeza.framework.holders.TodaysPrescriptionHolder;
import galbeza.framework.holders.UpdateSlotHolder;
import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.fileupload.PatientFileHolder;
import galbeza.framework.models.fileupload.PatientFileTypeHolder;

@SuppressWarnings("unused")
public class BaseRecycleAdapter<T extends BaseAdapterModel> extends RecyclerView.Adapter<BaseHolder> implements TaskFragment.AsyncTaskListener {

    /**
     * This is the caller's own list, not a copy, and getItems returns this same list.
     */
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Holds the progress dialog shown last, so hideProgressBar can dismiss it.
     */
    protected AlertDialog dialog;

    /**
     * Read only when a holder is created, so it must be set before rows are first laid out;
     * holders made earlier keep the value they got.
     */
    private RecyclerClickInterface clickInterface;

    public RecyclerClickInterface getClickInterface() {
        return clickInterface;
    }

    public void setClickInterface(RecyclerClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public BaseRecycleAdapter(Context c, List<T> list) {
        this.list = list;
        context = c;
        // The inflater is built once from the given context and reused for every row.
        inflater = LayoutInflater.from(c);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ConsultForHolder consultForHolder;
        AppointmentHolder appointmentHolder;
        TodaysPrescriptionHolder todaysPrescriptionHolder;
        FollowUpHolder followUpHolder;
        QueueBroadCastHolder queueBroadCastHolder;
        DoctorUnavailabilityHolder doctorUnavailabilityHolder;
        SmsPushNotificationHolder smsPushNotificationHolder;
        // viewType comes from getItemViewType, which is the item's own getViewType. Types 12 and 8
        // share AppointmentHolder but use different layouts.
        switch (viewType) {
            case 3:
                view = inflater.inflate(R.layout.row_consult_for, parent, false);
                consultForHolder = new ConsultForHolder(view);
                consultForHolder.setClickListener(clickInterface);
                return consultForHolder;

            case 12:
                view = inflater.inflate(R.layout.row_appointment, parent, false);
                appointmentHolder = new AppointmentHolder(view);
                appointmentHolder.setClickListener(clickInterface);
                return appointmentHolder;

            case 13:
                view = inflater.inflate(R.layout.row_new_prescription, parent, false);
                todaysPrescriptionHolder = new TodaysPrescriptionHolder(view);
                todaysPrescriptionHolder.setClickListener(clickInterface);
                return todaysPrescriptionHolder;

            case 17:
                view = inflater.inflate(R.layout.row_follow_up, parent, false);
                followUpHolder = new FollowUpHolder(view);
                followUpHolder.setClickListener(clickInterface);
                return followUpHolder;

            case 6:
                view = inflater.inflate(R.layout.row_all_file, parent, false);
                PatientFileTypeHolder patientFileTypeHolder = new PatientFileTypeHolder(view);
                patientFileTypeHolder.setClickListener(clickInterface);
                return patientFileTypeHolder;

            // Type 5 is the only case that gives its holder no click listener.
            case 5:
                view = inflater.inflate(R.layout.row_file_image, parent, false);
                return new PatientFileHolder(view);

            case 8:
                view = inflater.inflate(R.layout.row_pending_appointment, parent, false);
                appointmentHolder = new AppointmentHolder(view);
                appointmentHolder.setClickListener(clickInterface);
                return appointmentHolder;

            case 14:
                view = inflater.inflate(R.layout.row_broad_cast_message, parent, false);
                queueBroadCastHolder = new QueueBroadCastHolder(view);
                queueBroadCastHolder.setClickListener(clickInterface);
                return queueBroadCastHolder;

            case 18:
                view = inflater.inflate(R.layout.row_sms_push_notification, parent, false);
                smsPushNotificationHolder = new SmsPushNotificationHolder(view);
                smsPushNotificationHolder.setClickListener(clickInterface);
                return smsPushNotificationHolder;

            case 15:
                view = inflater.inflate(R.layout.row_doctor_unavailabiliy, parent, false);
                doctorUnavailabilityHolder = new DoctorUnavailabilityHolder(view);
                doctorUnavailabilityHolder.setClickListener(clickInterface);
                return doctorUnavailabilityHolder;

            case 19:
                view = inflater.inflate(R.layout.row_update_slot, parent, false);
                UpdateSlotHolder updateSlotHolder = new UpdateSlotHolder(view);
                updateSlotHolder.setClickListener(clickInterface);
                return updateSlotHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The holder decides how to show the item; the adapter only supplies the position and the
        // model.
        holder.onBind(position, list.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // One list can mix row kinds because each model names its own layout type.
        return list.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onPreExecute(int backendCode) {
        // Runs before a backend task; see showProgressBar for how repeated calls share one dialog.
        showProgressBar();
    }

    @Override
    public void onPostExecute(Object result, int backendCode, Object... params) {
        hideProgressBar();
    }

    @Override
    public void onBackgroundError(RestException e, Exception ex, int backendCode, Object... params) {

    }

    public void showProgressBar() {
        // A new dialog is made only when none is showing, so overlapping tasks do not stack
        // dialogs. The user cannot cancel it, so it stays until hideProgressBar.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void hideProgressBar() {
        // Checks for null and for showing, so a call with no dialog, or a second call, does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        // Text messages show for the short duration, while the resource-id overload below shows
        // for the long one.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public List<T> getItems() {
        return list;
    }


}
