/*
 * Shows one clinic's bookable times as two chip lists, ordinary time slots and MR slots, and hands
 * a tapped slot to the host PhysiciansAppointmentsActivity through onSlotSelect. getInstance fills
 * the fields directly. initViews then uses isMr to pick which list to build: null builds both,
 * true only MR slots, false only patient slots. Each list builder fills a ChipView through
 * TimeSlotsChipAdapter and attaches a click listener that applies the same booking rule before
 * routing to its click handler. The shared clinicSlot goes back to the activity with every
 * selection, and an MR click first flags it with setMr(true).
 */
package galbeza.framework.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.adapter.TimeSlotsChipAdapter;
import galbeza.framework.models.appointment.ClinicSlot;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.utility.CollectionUtils;

public class ClinicTimeSlotFragment extends BaseFragment {

    /**
     * Source of the clinic details and both slot lists; when it is null, initViews builds nothing.
     */
    private ClinicSlot clinicSlot;
    /**
     * Tri-state choice: null shows both lists, true only MR slots, false only patient slots.
     */
    private Boolean isMr;
    /**
     * When false, and select is also false, a slot that is already full is refused with a toast.
     */
    private boolean isAllowBookAppointment;
    /**
     * Passed to each adapter; when true, every tapped slot is forwarded without the capacity
     * check. It is unboxed in the click paths, so it must be non-null by the time a chip is
     * tapped.
     */
    private Boolean select;

    /**
     * The caller's clinicSlot is stored as is, so a later MR click changes that same object
     * through setMr(true).
     */
    public static ClinicTimeSlotFragment getInstance(ClinicSlot clinicSlot,boolean isAllowAppointment, Boolean isMr,Boolean select) {
        ClinicTimeSlotFragment clinicTimeSlotFragment = new ClinicTimeSlotFragment();
        clinicTimeSlotFragment.clinicSlot = clinicSlot;
        clinicTimeSlotFragment.isAllowBookAppointment = isAllowAppointment;
        clinicTimeSlotFragment.isMr = isMr;
        clinicTimeSlotFragment.select = select;
        return clinicTimeSlotFragment;
    }

    @Override
    public void initViews() {
        if (clinicSlot != null) {
            if(isMr==null) {
                // Patient slots are built before MR slots. When MR slots exist, setMrSlot hides
                // view_empty again, so the empty view stays only when both lists are empty.
                setPatientTimeSlot();
                setMrSlot();
            }else if(isMr) setMrSlot();

            else  setPatientTimeSlot();



        }
    }

    private void setPatientTimeSlot() {
        ClinicData clinicData = clinicSlot.getClinicData();
        if(clinicData!=null){
            setText(clinicData.getName(),R.id.tv_clinic_name);
            // Appointment numbers are joined into one string; an empty result shows N/A instead.
            String appNo = CollectionUtils.stringListToString(clinicData.getAppointmentNumbers());
            if(!TextUtils.isEmpty(appNo)) {
                setText(appNo, R.id.tv_appointment_no);
            }else {
                setText("N/A", R.id.tv_appointment_no);
            }
        }


        ChipView chipViewClinicSlots = findView(R.id.chip_clinic_slots);
        List<Chip> slots = new ArrayList<>();
        List<TimeSlot> timeSlots = clinicSlot.getTimeSlots();
        // Here the empty view depends only on the patient slots.
        if (CollectionUtils.isNotEmpty(timeSlots)) {

            slots.addAll(timeSlots);
           hideVisibility(R.id.view_empty);

        } else {
            showVisibility(R.id.view_empty);
        }
        if(CollectionUtils.isNotEmpty(clinicSlot.getMrSlots())) {
            Log.d("mrslotsize", "" + clinicSlot.getMrSlots().size());
        }

        TimeSlotsChipAdapter adapter = new TimeSlotsChipAdapter(getActivity(), slots, select);
        chipViewClinicSlots.setAdapter(adapter);
        chipViewClinicSlots.setChipList(slots);
        chipViewClinicSlots.setOnChipClickListener(chip -> {
            TimeSlot timeSlot = (TimeSlot) chip;

            // Capacity is checked only when both select and isAllowBookAppointment are false. For
            // example, bookedAppointments 4 against getMaxSlotAppointments 4 gives the toast,
            // while 3 of 4 goes through.
            if(!select) {
                if (!isAllowBookAppointment)
                    if (timeSlot.bookedAppointments >= timeSlot.getMaxSlotAppointments())
                        showToast("This slot is already taken ");
                    else
                        onSlotClick(timeSlot);
                else
                    onSlotClick(timeSlot);
            }
            else
                onSlotClick(timeSlot);
        });
    }
    /**
     * The host must be a PhysiciansAppointmentsActivity or the cast fails, and the pair is
     * forwarded only when both values are non-null. The clinicSlot keeps any MR flag set by an
     * earlier MR click, because nothing here resets it.
     */
    private void onSlotClick(TimeSlot timeSlot) {
        if(select){
            PhysiciansAppointmentsActivity activity =
                    (PhysiciansAppointmentsActivity) getActivity();
            if (clinicSlot != null && timeSlot != null) {

                activity.onSlotSelect(clinicSlot, timeSlot);
            }

        } else {
            PhysiciansAppointmentsActivity activity =
                    (PhysiciansAppointmentsActivity) getActivity();
            if (clinicSlot != null && timeSlot != null) {

                activity.onSlotSelect(clinicSlot, timeSlot);
            }
        }
    }

    private void setMrSlot() {
        ChipView chipViewMrSlots = findView(R.id.chip_mr_slots);
        TextView tvMRSlot = findView(R.id.tv_mr_slot);
        FrameLayout layMrSlot = findView(R.id.lay_mr_slot);
        ImageView ivArrow = findView(R.id.iv_arrow);

        List<Chip> mrSlots = new ArrayList<>();
        List<TimeSlot> timeSlots = clinicSlot.getMrSlots();
        // When MR slots exist, the MR section is shown and view_empty is hidden, which overrides
        // an empty view set by setPatientTimeSlot.
        if (CollectionUtils.isNotEmpty(timeSlots)) {

            mrSlots.addAll(timeSlots);
            hideVisibility(R.id.view_empty);
            showVisibility(R.id.lay_mr_slot);


        } else {

            hideVisibility(R.id.lay_mr_slot);

        }

        // The adapter and listener are attached even when the list is empty; the ChipView then
        // stays inside the hidden lay_mr_slot.
        TimeSlotsChipAdapter adapter = new TimeSlotsChipAdapter(getActivity(), mrSlots,select);
        chipViewMrSlots.setAdapter(adapter);
        chipViewMrSlots.setChipList(mrSlots);
        chipViewMrSlots.setOnChipClickListener(chip -> {
            TimeSlot timeSlot = (TimeSlot) chip;


            if(!select) {
                if (!isAllowBookAppointment)
                    if (timeSlot.bookedAppointments >= timeSlot.getMaxSlotAppointments())
                        showToast("This slot is already taken ");
                    else
                        onMrSlotClick(timeSlot);
                else
                    onMrSlotClick(timeSlot);
            }
            else
                onMrSlotClick(timeSlot);
        });
    }

    /**
     * Same routing as onSlotClick, except that the shared clinicSlot is flagged with setMr(true)
     * before it reaches the activity.
     */
    private void onMrSlotClick(TimeSlot timeSlot) {
        if(select){
            PhysiciansAppointmentsActivity activity =
                    (PhysiciansAppointmentsActivity) getActivity();
            if (clinicSlot != null && timeSlot != null) {
                clinicSlot.setMr(true);
                activity.onSlotSelect(clinicSlot, timeSlot);
            }

        } else {
            PhysiciansAppointmentsActivity activity =
                    (PhysiciansAppointmentsActivity) getActivity();
            if (clinicSlot != null && timeSlot != null) {
                clinicSlot.setMr(true);
                activity.onSlotSelect(clinicSlot, timeSlot);
            }
        }

    }

    @Override
    public int getViewID() {
        return R.layout.clinic_time_slot_fragment;
    }
}
