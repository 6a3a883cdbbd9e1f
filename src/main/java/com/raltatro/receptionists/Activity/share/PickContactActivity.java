/*
 * Shows a two-tab pager and returns the phone number the user picks to the activity that started
 * it. onCreate fills the tab titles before building the CustomPagerAdapter, which then asks this
 * class for each page's fragment and title. Each page's ContactFragment gets this activity as its
 * OnPhoneNumberPicked listener. When onPick is called, the number goes back as the "phone_number"
 * extra with RESULT_OK and the activity finishes.
 */
package com.raltatro.receptionists.Activity.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltatro.receptionists.Activity.AppBaseActivity;
import com.raltatro.receptionists.Activity.interfaces.OnPhoneNumberPicked;
import com.raltatro.receptionists.Fragments.contact.ContactFragment;
import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomPagerAdapter;

public class PickContactActivity extends AppBaseActivity implements CustomPagerAdapter.PagerAdapterInterface,
        OnPhoneNumberPicked {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CustomPagerAdapter adapter;
    private List<String> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact);
        initToolBar("Pick Contacts");

        // The adapter is given the tabs list, so it must already hold both titles when the adapter
        // is built.
        initTabs();
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(com.common.R.id.viewpager);
        adapter = new CustomPagerAdapter(getSupportFragmentManager(), tabs, this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTabs() {
        tabs.add(getString(R.string.call_log));
        tabs.add(getString(R.string.contact));
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public Fragment getFragmentItem(int position, Object data) {
        Fragment fragment = null;
        switch (position) {
            case 0:
            // Positions 0 and 1 both get a ContactFragment, so the Call Log tab shows the same
            // kind of page as Contact; any other position returns null.
            case 1:
                ContactFragment contactFragment = ContactFragment.getInstance(this);
                // Keeps this fragment's options-menu items from being shown while it sits inside
                // the pager.
                contactFragment.setMenuVisibility(false);
                fragment = contactFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position, Object data) {
        switch (position) {
            case 0:
                // These titles are literal strings, separate from the string resources placed in
                // tabs.
                return "Call Log";
            case 1:
                return "Contact";
            case 2:
                return null;
        }
        return null;
    }

    @Override
    public void onPick(String phoneNumber) {
        // The "phone_number" key must match what the caller reads; ShareLinkActivity reads it in
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("phone_number", phoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }
}
