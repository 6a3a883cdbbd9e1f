/*
 * Binds one queue broadcast entry to a row: the message, the start and end dates and, when
 * present, the physician's salutation and name. onBind also decides whether edit and delete are
 * offered. It wires the edit, reload, delete and row taps to onEventAction with distinct integer
 * codes, passing the bound item along.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.models.QueueBroadCastData;

public class QueueBroadCastHolder extends BaseHolder {

    public TextView tvPName, tvPDate, tvEDate, tvDoctorName;
    public ImageView ivEdit, ivReload;
    public TextView ivDelete;


    public QueueBroadCastHolder(final View itemView) {
        super(itemView);
        tvPName = itemView.findViewById(R.id.tv_patient_name);
        tvPDate = itemView.findViewById(R.id.tv_start_date);
        tvEDate = itemView.findViewById(R.id.tv_end_date);
        tvDoctorName = itemView.findViewById(R.id.tv_physician_name);
        ivEdit = itemView.findViewById(R.id.iv_edit);
        ivReload = itemView.findViewById(R.id.iv_rerun);
        ivDelete = itemView.findViewById(R.id.iv_delete);

    }

    @Override
    public void onBind(final int position, final Object obj) {
        super.onBind(position, obj);
        QueueBroadCastData queueBroadCastData = (QueueBroadCastData) obj;

        tvPDate.setText(queueBroadCastData.getStartDate());
        tvEDate.setText(queueBroadCastData.getEndEnd());
        tvPName.setText(queueBroadCastData.getMessage());
        // With no physician or no profile, the name view is hidden. The prefix falls back to an
        // empty string so that a null salutation is not concatenated as the text "null".
        if (queueBroadCastData.getPhysicianData() != null && queueBroadCastData.getPhysicianData().profile != null) {
            String prefix = queueBroadCastData.getPhysicianData().getProfile().getSalutation() != null ? queueBroadCastData.getPhysicianData().getProfile().getSalutation() : "";
            tvDoctorName.setText(prefix + queueBroadCastData.getPhysicianData().getProfile().getFullname());
            tvDoctorName.setVisibility(View.VISIBLE);
        } else {
            tvDoctorName.setVisibility(View.GONE);
        }

        // Edit and delete are hidden when the broadcast is turned off or its end time, compared in
        // milliseconds against System.currentTimeMillis, is already past. A null value for either
        // counts as not off and not ended. Reload is never hidden here.
        if ((queueBroadCastData.getTurnOff() != null && queueBroadCastData.getTurnOff()) || (queueBroadCastData.getEndDateTime() != null && queueBroadCastData.getEndDateTime() < System.currentTimeMillis())) {
            ivDelete.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
        }
        ivEdit.setOnClickListener(view -> {
            onEventAction(17, obj);
        });

        ivReload.setOnClickListener(view -> {
            onEventAction(30, obj);
        });

        ivDelete.setOnClickListener(view -> {
            onEventAction(16, obj);
        });

        itemView.setOnClickListener(view -> {
            onEventAction(1, obj);
        });


    }
}
