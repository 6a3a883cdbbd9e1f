/*
 * Shows one collapsible slot panel per physician by filling a container with child fragments, one
 * per entry of a time-slot data list. The factory keeps the list in a field and also saves a copy
 * in the arguments. initViews first restores the list from the arguments if needed, then clears
 * the container and the old child fragments. Only after that does it add a
 * ReceptionistTimeSlotFragment for each entry.
 */
package com.raltatro.receptionists.Fragments;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.appointment.PhysicianTimeSlotData;
import galbeza.framework.utility.CollectionUtils;

public class ReceptionistPhysicianSlotFragment extends BaseFragment {

    private List<PhysicianTimeSlotData> clinicSlotData;

    public static ReceptionistPhysicianSlotFragment getInstance(List<PhysicianTimeSlotData> clinicSlotData) {
        ReceptionistPhysicianSlotFragment fragment = new ReceptionistPhysicianSlotFragment();
        // The list is held by reference in a field, so later changes to it show up on the next
        // initViews. A copy goes into the arguments for a fragment the system recreates.
        fragment.clinicSlotData = clinicSlotData;
        Bundle args = new Bundle();
        args.putSerializable("clinic_slot_data", clinicSlotData == null ? null : new ArrayList<>(clinicSlotData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // A fragment rebuilt by the system through its no-arg constructor has a null field, so the
        // list is read back from the "clinic_slot_data" argument.
        if (clinicSlotData == null && getArguments() != null) {
            clinicSlotData = (List<PhysicianTimeSlotData>) getArguments().getSerializable("clinic_slot_data");
        }
        ((LinearLayout)findView(R.id.lay_clinic_slots)).removeAllViews();
        // Child fragments from an earlier initViews are removed so that running it again does not
        // stack duplicate panels; each removal is committed on its own.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (CollectionUtils.isNotEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        // A null or empty list leaves the container empty, with no child fragments.
        if (CollectionUtils.isNotEmpty(clinicSlotData)) {
            for (PhysicianTimeSlotData timeSlotData : clinicSlotData) {
                // The false flag goes on to TimeSlotsChipAdapter as its select argument.
                ReceptionistTimeSlotFragment timeSlotFragment = ReceptionistTimeSlotFragment.getInstance(timeSlotData, false);
                getChildFragmentManager().beginTransaction().add(R.id.lay_clinic_slots, timeSlotFragment).commit();
            }
        }
    }

    @Override
    public int getViewID() {
        return R.layout.receptionist_clinic_time_slot;
    }
}
