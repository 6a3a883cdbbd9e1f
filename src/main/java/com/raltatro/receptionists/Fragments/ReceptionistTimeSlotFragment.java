/*
 * Renders one physician's name and time slots as chips, under a header that expands or collapses
 * the chip area, and passes a tapped chip to the hosting activity. Both fields are set only by
 * getInstance and are not stored in arguments. When clinicSlotData is null, only the header toggle
 * is wired up and nothing else is filled in.
 */
package com.raltatro.receptionists.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;
import com.raltatro.receptionists.Activity.ReceptionistAppointmentActivity;
import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.adapter.TimeSlotsChipAdapter;
import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.appointment.PhysicianTimeSlotData;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.physician.PhysicianProfile;
import galbeza.framework.utility.CollectionUtils;

public class ReceptionistTimeSlotFragment extends BaseFragment {

    private PhysicianTimeSlotData clinicSlotData;
    private Boolean select;

    public static ReceptionistTimeSlotFragment getInstance(PhysicianTimeSlotData clinicSlotData, Boolean select) {
        ReceptionistTimeSlotFragment fragment = new ReceptionistTimeSlotFragment();
        fragment.clinicSlotData = clinicSlotData;
        fragment.select = select;
        return fragment;
    }

    @Override
    public void initViews() {
        final LinearLayout layout = findView(R.id.lay_chip);
        final ImageView ivArrow = findView(R.id.iv_arrow);
        // Tapping the header flips the chip container between VISIBLE and GONE and turns the arrow
        // to match.
        findView(R.id.lay_physician).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rotation is chosen from the visibility before the toggle. A visible area
                // gets 180 as it collapses, and a hidden one gets 0 as it expands.
                ivArrow.setRotation(layout.getVisibility() == View.VISIBLE ? 180 : 0);
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
        if (clinicSlotData != null) {
            if (clinicSlotData.getPhysicianData() != null) {
                PhysicianData physicianData = clinicSlotData.getPhysicianData();
                if (physicianData != null) {
                    PhysicianProfile physicianProfile = physicianData.getProfile();
                    if (physicianProfile != null) {
                        setText(physicianProfile.getFullname(), R.id.tv_clinic_name);
                    }
                }
            }

            ChipView chipSlots = findView(R.id.chip_clinic_slots);
            List<Chip> timeSlotsChipList = new ArrayList<>();
            // A null or empty slot list shows view_empty, and the adapter and chip view still
            // receive the empty list.
            if (CollectionUtils.isNotEmpty(clinicSlotData.getTimeSlots())) {
                // The slots are added straight into a Chip list, so the items from getTimeSlots
                // are Chip subtypes.
                timeSlotsChipList.addAll(clinicSlotData.getTimeSlots());
            }else {
                showVisibility(R.id.view_empty);
            }
            // The select flag from the factory is handed to the adapter unchanged.
            TimeSlotsChipAdapter chipAdapter = new TimeSlotsChipAdapter(getActivity(), timeSlotsChipList, select);
            chipSlots.setAdapter(chipAdapter);
            chipSlots.setChipList(timeSlotsChipList);
            chipSlots.setOnChipClickListener(chip -> {
                // The cast back to TimeSlot holds because every chip came from getTimeSlots. The
                // host activity must be a ReceptionistAppointmentActivity, or the cast on the next
                // line throws ClassCastException.
                TimeSlot timeSlot = (TimeSlot) chip;
                ((ReceptionistAppointmentActivity) getActivity()).onSlotSelect(clinicSlotData, timeSlot);
            });
        }
    }

    @Override
    public int getViewID() {
        return R.layout.receptionist_time_slot_fragment;
    }
}
