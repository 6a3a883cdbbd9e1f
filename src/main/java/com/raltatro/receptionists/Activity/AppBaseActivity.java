package com.raltatro.receptionists.Activity;

import androidx.fragment.app.Fragment;

import com.raltatro.receptionists.utils.MixpanelUtil;

import galbeza.framework.activity.BaseActivity;

/**
 * Base of the receptionist screens: reports each visit's time on screen (ms) under
 * getScreenName() to MixpanelUtil when the screen is left.
 */
public abstract class AppBaseActivity extends BaseActivity {
    private long resumedAt;

    protected abstract String getScreenName();

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MixpanelUtil.trackScreen(getScreenName(), System.currentTimeMillis() - resumedAt);
    }

    /**
     * Adds the fragment on top of the container, on the back stack, so Back removes it again.
     */
    protected void addFragmentWithBack(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }
}
