/*
 * Callback for removing a clinic charges fragment and recomputing the charges.
 */
package com.common.listeners;

import com.common.fragments.ClinicChargesFragment;

public interface OnClinicChargesFragmentRemove {

    void onClinicChargesFragmentRemove(ClinicChargesFragment clinicChargesFragment);

    void calculateCharges();

}
