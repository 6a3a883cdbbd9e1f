/*
 * Binds an AppReminder into a list row that shows title, description, patient name and date, and
 * wires four actions. Edit opens AddReminderActivity, delete sends event 16 through the base
 * holder's onEventAction, call opens the dialer, and book builds an in-clinic AppointmentData for
 * PhysiciansAppointmentsActivity. The edit and book actions cast context to Activity, so the row
 * must sit inside an Activity.
 */
package com.raltatro.receptionists.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltatro.receptionists.Activity.AddReminderActivity;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.AppReminder;

import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.RequestedAppointmentData;
import galbeza.framework.utility.Preferences;

public class ReminderHolder extends BaseHolder {
	public TextView tvPName;
	private final TextView tvMassage;
	private final TextView tv_description;
	public TextView tvPDate;
	public ImageView ivEdit;
	public TextView ivCall;
	public TextView ivBookAppointment;
	public TextView ivDelete;

	public ReminderHolder(View itemView) {
		super(itemView);
		tvPName = itemView.findViewById(R.id.tv_patient_name);
		tvMassage = itemView.findViewById(R.id.tv_message);
		tv_description = itemView.findViewById(R.id.tv_description);
		tvPDate = itemView.findViewById(R.id.tv_start_date);
		ivEdit = itemView.findViewById(R.id.iv_edit);
		ivCall = itemView.findViewById(R.id.iv_call);
		ivBookAppointment = itemView.findViewById(R.id.iv_book_appointment);
		ivDelete = itemView.findViewById(R.id.iv_delete);
	}

	@Override
	public void onBind(int position, Object item) {
		super.onBind(position, item);
		// The cast assumes this holder only receives AppReminder items; any other type throws
		// ClassCastException.
		final AppReminder reminder = (AppReminder) item;
		tvMassage.setText(reminder.getReminderTitle());
		tv_description.setText(reminder.getReminderDescription());
		// getPatientData() must not be null here, and the call and book actions read it again.
		tvPName.setText("Patient: " + reminder.getPatientData().getName());
		tvPDate.setText(reminder.getReminderDate());
		// Listeners are set again on every bind, so a recycled row acts on the reminder it
		// currently shows.
		ivEdit.setOnClickListener(view -> {
			AddReminderActivity.startActivity((Activity) context, reminder);
		});
		ivDelete.setOnClickListener(view -> {
			// 16: delete-reminder event action
			onEventAction(16, item);
		});
		ivCall.setOnClickListener(view -> {
			// ACTION_DIAL only fills in the dialer and places no call; the number is appended as
			// it is after tel:.
			String number="tel:"+reminder.getPatientData().getPhoneNumber();
			Intent intent=new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(number));
			context.startActivity(intent);
		});
		ivBookAppointment.setOnClickListener(view -> {
			Bundle bundle = new Bundle();
			AppointmentData appointmentData = new AppointmentData();
			// The physician id goes into Preferences under selected_physician_id as well as onto
			// the appointment itself.
			Preferences.saveData("selected_physician_id", reminder.getPhysicianId());
			appointmentData.patientData = reminder.getPatientData();
			appointmentData.patientId = reminder.getPatientId();
			appointmentData.physicianData = reminder.getPhysicianData();
			appointmentData.appointmentType = AppointmentType.IN_CLINIC.appointmentType;
			appointmentData.physicianId = reminder.getPhysicianId();
			// A new RequestedAppointmentData carries the reminder date as the suggested date, so
			// getPatientSuggestion() is non-null when it is read.
			appointmentData.setPatientSuggestion(new RequestedAppointmentData());
			appointmentData.getPatientSuggestion().setSuggestedDate(reminder.getReminderDate());
			bundle.putSerializable("appointment_data", appointmentData);
			PhysiciansAppointmentsActivity.startActivity((Activity) context, appointmentData, false, false);
		});
	}


}
