/*
 * Screen that shows one CompleteFragment in its container; its visits are timed by the base class
 * under the re-print screen name.
 */
package com.raltatro.receptionists.Activity;

import android.os.Bundle;

import com.raltatro.receptionists.Fragments.CompleteFragment;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.MixpanelUtil;

/**
 * The home's re-print screen: today's completed prescriptions of the clinic (CompleteFragment).
 */
public class PrescriptionListActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the fragment transaction below needs the container
        // it defines.
        setContentView(R.layout.activity_prescription_list);
        initToolBar(R.string.title_prescription_list);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.lay_fragment, CompleteFragment.getInstance()).commit();
        }
    }

    @Override
    protected String getScreenName() {
        return MixpanelUtil.Screens.RE_PRINT_ACTIVITY;
    }
}
