/*
 * Fills a LinearLayout with one ClinicTimeSlotFragment for each ClinicSlot, passing along the
 * booking flags. Before adding new ones, it removes every existing child fragment, so calling
 * initViews again rebuilds the list instead of stacking copies. When clinicId is set, only that
 * clinic's slots are shown. An empty or null list shows the no-slot message.
 */
package galbeza.framework.fragments;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.models.appointment.ClinicSlot;
import galbeza.framework.utility.CollectionUtils;

public class PhysicianTimeSlotFragment extends BaseFragment {


    /**
     * The following fields are set only through getInstance and are read when initViews builds the
     * child fragments.
     */
    private List<ClinicSlot> clinicSlots;
    private String clinicId;
    private boolean isAllowBookAppointment;
    private Boolean isMr;
    private Boolean select;

    public static PhysicianTimeSlotFragment getInstance(List<ClinicSlot> clinicSlots, String clinicId, boolean isAllowBookAppointment,Boolean isMr,Boolean select) {
        PhysicianTimeSlotFragment physicianTimeSlotFragment = new PhysicianTimeSlotFragment();
        physicianTimeSlotFragment.clinicSlots = clinicSlots;
        physicianTimeSlotFragment.clinicId = clinicId;
        physicianTimeSlotFragment.isAllowBookAppointment = isAllowBookAppointment;
        physicianTimeSlotFragment.isMr=isMr;
        physicianTimeSlotFragment.select=select;
        return physicianTimeSlotFragment;
    }

    @Override
    public void initViews() {
        LinearLayout layClinicSlots = findView(R.id.lay_clinic_slots);
        if (CollectionUtils.isNotEmpty(clinicSlots)) {
            layClinicSlots.removeAllViews();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (CollectionUtils.isNotEmpty(fragments)){
                // Each removal is committed in its own transaction. Fragment transactions run in
                // the order they were committed, so these removals happen before the adds below.
                for (Fragment fr : fragments) {
                    getChildFragmentManager().beginTransaction().remove(fr).commit();
                }
            }
            if (CollectionUtils.isNotEmpty(clinicSlots)) {
                for (ClinicSlot cs : clinicSlots) {
                    // An empty or null clinicId means every slot is shown. Otherwise only slots
                    // whose clinic id equals it are shown.
                    if (TextUtils.isEmpty(clinicId) || clinicId.equals(cs.getClinicData().getClinicId())) {
                        ClinicTimeSlotFragment instance = ClinicTimeSlotFragment.getInstance(cs, isAllowBookAppointment,isMr,select);
                        FragmentTransaction f = getChildFragmentManager().beginTransaction().add(R.id.lay_clinic_slots, instance);
                        f.commit();
                    }
                }
            }
            // The no-slot text is hidden whenever the list is non-empty, even if clinicId matched
            // none of the slots.
            hideVisibility(R.id.tv_no_time_slot);
        } else {
            // The list is null or empty, so the message is shown and the slot container is hidden.
            showVisibility(R.id.tv_no_time_slot);
            hideVisibility(R.id.lay_clinic_slots);
        }
    }

    @Override
    public int getViewID() {
        return R.layout.physician_time_slot_fragment;
    }
}
