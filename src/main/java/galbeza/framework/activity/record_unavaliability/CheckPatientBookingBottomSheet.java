/*
 * A bottom sheet that handles one slot update described by an UpdateSlotData, which the listeners
 * edit and both server calls send. When the slot is being turned off it first asks for the booked
 * appointments (request 4165); otherwise it posts the update at once (request 4166). onPostExecute
 * routes both replies. If bookings exist it shows the main layout, where the user can reschedule
 * (to the next available slot, or to a chosen date and time frequency), cancel, save or skip. Each
 * of these ends in postUpdateSlot, and a reply without error dismisses the sheet and calls
 * onSuccess.
 */
package galbeza.framework.activity.record_unavaliability;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.enums.SlotOnOff;
import galbeza.framework.enums.TimeFrequency;
import galbeza.framework.fragments.BaseBottomSheetFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.models.appointment.AppointmentListResponse;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.RaltatroDateUtils;

public class CheckPatientBookingBottomSheet extends BaseBottomSheetFragment {

    private EditText etSpecificDate;
    private Spinner spTime;
    /**
     * Shared request model that the radio group, checkbox, spinner and date picker write into.
     * Both API calls send it.
     */
    UpdateSlotData updateSlotData;
    private OnSuccess onSuccess;

    /**
     * Use this factory rather than the constructor, because initViews reads updateSlotData and
     * onPostExecute calls onSuccess without null checks.
     */
    public static CheckPatientBookingBottomSheet getInstance(UpdateSlotData updateSlotData, OnSuccess onSuccess) {
        CheckPatientBookingBottomSheet sheet = new CheckPatientBookingBottomSheet();
        sheet.updateSlotData = updateSlotData;
        sheet.onSuccess = onSuccess;
        return sheet;
    }

    @Override
    public int getViewID() {
        return R.layout.dialog_check_patient_booking;
    }

    @Override
    public void initViews() {
        etSpecificDate = findView(R.id.et_specific_date);
        spTime = findView(R.id.sp_time);
        CheckBox cbAllow = findView(R.id.cb_allow_split);

        // equals is called on the OFF code, so a null on/off status takes the else branch and
        // posts the update immediately.
        if (SlotOnOff.OFF.getCode().equals(updateSlotData.getOnOffStatus()))
            getBookedAppointments();
        else
            postUpdateSlot(null);
        // The spinner listener is attached before the adapter, so the selection the spinner
        // reports after the adapter is set also reaches updateSlotData.
        setTimeSpinnerAdapter();

        ((RadioGroup) findView(R.id.rg_grp)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking the next available slot hides the date and time inputs. It also forces
                // the split option on and locks it.
                if (checkedId == R.id.rb_next_available_slots) {
                    updateSlotData.setPickNestSlot(true);
                    hideVisibility(R.id.lay_date_time);
                    // setChecked fires the cbAllow listener below, so spillToNextDay becomes true
                    // as well.
                    cbAllow.setChecked(true);
                    cbAllow.setEnabled(false);
                } else if (checkedId == R.id.rb_specific_date) {
                    updateSlotData.setPickNestSlot(false);
                    showVisibility(R.id.lay_date_time);
                    cbAllow.setEnabled(true);
                    if (etSpecificDate.getText().toString().isEmpty())
                        showToast("Please select date");
                }
            }
        });
        // Mirrors the checkbox state into spillToNextDay for every change, including the
        // programmatic one above.
        cbAllow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cbAllow.isChecked()) {
                updateSlotData.setSpillToNextDay(true);
            } else {
                updateSlotData.setSpillToNextDay(false);
            }
        });
        setOnClickListener(R.id.btn_reschedule, R.id.et_specific_date, R.id.btn_save, R.id.tv_cancel, R.id.btn_skip);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reschedule) {
            // The rescheduled status is stored here. btn_save later calls postUpdateSlot(null),
            // which keeps whatever status is already set, so this is the status that gets sent.
            updateSlotData.setAppointmentStatus(AppointmentStatus.RE_SCEDULED.code);
            hideVisibility(R.id.lay_main);
            showVisibility(R.id.lay_reschedule);
        } else if (view.getId() == R.id.et_specific_date) {
            selectSpecificDate();
        } else if (view.getId() == R.id.tv_cancel) {
            // Cancel overrides any status set earlier, including a rescheduled one.
            postUpdateSlot(AppointmentStatus.CANCELED);
        } else if (view.getId() == R.id.btn_save) {
            postUpdateSlot(null);
        } else if (view.getId() == R.id.btn_skip) {
            // Skip sends updateSlotData with its current status unchanged.
            postUpdateSlot(null);
        }


    }


    public void selectSpecificDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The date is written into the same Calendar. monthOfYear is zero-based,
                        // so index 2 is formatted as month 03.
                        c.set(year, monthOfYear, dayOfMonth);
                        etSpecificDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                        // The reschedule date is stored as the formatted dd-MM-yyyy text, not as a
                        // timestamp.
                        updateSlotData.setRescheduleDate(etSpecificDate.getText().toString());
                    }
                }, year, month, day);
        // c still holds the current time here, because onDateSet only runs later, so days before
        // today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    public void setTimeSpinnerAdapter() {
        List<TimeFrequency> timeFrequencyList = new ArrayList<>();
        timeFrequencyList.addAll(TimeFrequency.getAll());

        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter is built from, so spinner rows
                // and enum values line up.
                TimeFrequency frequency = timeFrequencyList.get(position);
                switch (frequency) {
                    case MORNING:
                        updateSlotData.setRescheduleTimeFrequency(TimeFrequency.MORNING.getCode());
                        break;

                    case NOON:
                        updateSlotData.setRescheduleTimeFrequency(TimeFrequency.NOON.getCode());
                        break;

                    case NIGHT:
                        updateSlotData.setRescheduleTimeFrequency(TimeFrequency.NIGHT.getCode());
                        break;

                    case EVENING:
                        updateSlotData.setRescheduleTimeFrequency(TimeFrequency.EVENING.getCode());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<TimeFrequency> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, timeFrequencyList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(adapter);
    }

    void getBookedAppointments() {
        // The request code 4165 is how onPostExecute recognises the booked appointments reply.
        executeTask(4165, BaseApiRequestGenerator.getBookedAppointments(updateSlotData));
    }

    void postUpdateSlot(AppointmentStatus appointmentStatus) {
        // With a null argument the status already in updateSlotData is kept, for example the
        // rescheduled status set by btn_reschedule.
        if (appointmentStatus != null)
            updateSlotData.setAppointmentStatus(appointmentStatus.code);
        executeTask(4166, BaseApiRequestGenerator.rescheduleAll(updateSlotData));
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... data) {
        super.onPostExecute(result, apiCode, data);
        // A null result is reported as a server error for both request codes, and nothing else
        // changes.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        if (apiCode == 4165) {
            AppointmentListResponse response = (AppointmentListResponse) result;
            if (response.getData() != null) {
                hideVisibility(R.id.lay_progress);
                // With no bookings there is nothing to ask the user, so the slot is posted
                // straight away as canceled. The main layout stays hidden.
                if (response.getData().size() > 0) {
                    showVisibility(R.id.lay_main);
                } else {
                    postUpdateSlot(AppointmentStatus.CANCELED);
                }
                // The count text is set even when the list is empty, e.g. "0 existing booking
                // found!".
                setText(response.getData().size() + " existing booking found!", R.id.tv_booing_found);
            } else {
                showToast(response.getMessage());
            }
        } else if (apiCode == 4166) {
            BaseApiResponse response = (BaseApiResponse) result;
            if (!response.getError()) {
                // The sheet is dismissed before the caller is notified, and the server message is
                // shown afterwards.
                dismiss();
                onSuccess.onSuccess();
                showToast(response.getMessage());
            } else {
                showToast(response.getMessage());
            }
        }
    }

}
