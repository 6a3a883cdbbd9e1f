/*
 * Shows the reminders for one day, grouped by physician in an expandable list, and lets the user
 * step the day backward or forward and delete a reminder. The calendar field holds the selected
 * day. Each fetch sends request code 100 for that day: on first start, on swipe refresh, on a day
 * change, on return from another activity, and after a delete reply. onPostExecute refills
 * doctorHeaderList from the reply and rebuilds the adapter, which then expands every group. A
 * delete goes out under code 101, and its reply triggers another fetch, so the list is reloaded
 * from the server rather than edited locally.
 */
package com.raltatro.receptionists.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.holder.ReminderHolder;
import com.raltatro.receptionists.models.AppReminder;
import com.raltatro.receptionists.models.ClinicAppReminder;
import com.raltatro.receptionists.models.ClinicAppReminderResponse;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class ReminderListActivity extends AppBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;

    /**
     * Backing data for the adapter: one entry per physician, each holding that physician's
     * reminders. Each code-100 reply clears and refills it, and the adapter reads it directly for
     * counts and rows.
     */
    private List<ClinicAppReminder> doctorHeaderList = new ArrayList<>();


    /**
     * The selected day, which starts at the moment the activity is created. Arrow clicks shift it
     * with Calendar.add, which rolls over month and year boundaries, so adding one day to 31-12
     * gives 01-01 of the next year.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);
        initToolBar("Reminders");
        // Binds an adapter over the still-empty list so the view has one before the first reply
        // arrives.
        initRecyclerView();
        setOnClickListener(R.id.iv_left, R.id.iv_right);
        setText(RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"), R.id.tv_date);
        swipeRefreshLayout = findViewById(com.common.R.id.swipe_refresh);
        // Pulling down reloads the same day that calendar holds; it does not reset to today.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fetchReminders();
        });
    }

    /**
     * The refresh spinner of the swipe layout serves as this screen's loading indicator, in place
     * of a dialog.
     */
    @Override
    public void showProgressDialog() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressBar() {

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // The label is updated before the request goes out, so it always names the day being
            // fetched.
            case R.id.iv_left:
                calendar.add(Calendar.DATE, -1);
                setText(RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"), R.id.tv_date);
                fetchReminders();
                break;
            case R.id.iv_right:
                calendar.add(Calendar.DATE, 1);
                setText(RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"), R.id.tv_date);
                fetchReminders();
                break;

        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs once creation is complete, for the day in calendar, which is today
        // on a fresh start.
        fetchReminders();
    }

    /**
     * Builds the request for the calendar's current time and runs it under code 100; the reply
     * comes back through onPostExecute.
     */
    private void fetchReminders() {
        HttpParamObject httpParamObject = ApiRequestGenerator.fetchReminders(calendar.getTime());
        executeTask(100, httpParamObject);
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... data) {
        super.onPostExecute(result, apiCode, data);
        // A null result shows the server error for both codes and returns, so a failed delete does
        // not refresh the list.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (apiCode) {
            case 100:
                // The list is cleared before the error flag is checked, so an error reply or empty
                // data leaves an empty list, shown after the toast.
                doctorHeaderList.clear();
                ClinicAppReminderResponse response = (ClinicAppReminderResponse) result;
                if (response.getError()) {
                    showToast(response.getMessage());
                }
                if (CollectionUtils.isNotEmpty(response.getData())) {
                    doctorHeaderList.addAll(response.getData());
                }
                // Binds a fresh adapter instead of notifying the old one, so the new groups are
                // also expanded again.
                initRecyclerView();
                break;

            // The delete reply's message is shown whatever it says, and then the day is fetched
            // again.
            case 101:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                showToast(baseApiResponse.getMessage());
                fetchReminders();
                break;
        }
    }

    /**
     * Binds a new adapter to the list on every call. Group clicks are consumed by the listener, so
     * the group rows handle expanding themselves, and every group starts expanded.
     */
    private void initRecyclerView() {

        expandableListView = findViewById(R.id.exp_lv);
        expandableAdapter = new ExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setGroupIndicator(null);
        // Group clicks are consumed here; the group row handles expand/collapse itself
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        expandableAdapter.expandAll();
    }

    /**
     * Groups are physician entries and children are each entry's AppReminder items. Ids are plain
     * positions, and hasStableIds returns false, so the list does not rely on them across data
     * changes.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            return doctorHeaderList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group must carry a non-null reminder list, because its size is read directly.
            return doctorHeaderList.get(groupPosition).getAppReminders().size();
        }

        @Override
        public ClinicAppReminder getGroup(int groupPosition) {
            return doctorHeaderList.get(groupPosition);
        }

        @Override
        public AppReminder getChild(int groupPosition, int childPosition) {
            return doctorHeaderList.get(groupPosition).getAppReminders().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is, so every view below is reset on each bind.
                convertView = getLayoutInflater().inflate(R.layout.row_doctor, null, false);
            }

            TextView name = convertView.findViewById(R.id.tv_dr_name);
            ImageView image = convertView.findViewById(R.id.iv_dr_profile);
            ImageView arrow = convertView.findViewById(R.id.iv_arrow);
            LinearLayout lay_queue = convertView.findViewById(R.id.lay_queue);
            // The queue section of the shared doctor row is hidden on this screen.
            lay_queue.setVisibility(View.GONE);

            Util.setUserImage(getGroup(groupPosition).getPhysicianData().profile.getImageUrl()
                    , image, getGroup(groupPosition).getPhysicianData().getProfile().getGender());

            // The label shows the salutation and the reminder count. For example, salutation "Dr.
            // A" with 3 reminders shows "Dr. A(3)". A null salutation blanks the label.
            if (getGroup(groupPosition).getPhysicianData().getProfile().getSalutationName() != null) {
                name.setText(getGroup(groupPosition).getPhysicianData().getProfile().getSalutationName() + "(" + getChildrenCount(groupPosition) + ")");
            } else {
                name.setText("");
            }

            // The arrow is rotated 180 degrees when expanded and 360 degrees, which looks the same
            // as unrotated, when collapsed.
            if (expandableListView.isGroupExpanded(groupPosition)) {
                arrow.setRotation(180f);
            } else {
                arrow.setRotation(360f);
            }
            // Because the group click listener consumes clicks, expanding and collapsing happen
            // here. The decision uses isExpanded as captured when the row was bound.
            convertView.setOnClickListener(v -> {
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ReminderHolder holder;
            if (convertView == null) {
                // Inflated against the parent without attaching, so the row gets the parent's
                // layout params. The holder is kept in the view's tag for reuse.
                convertView = getLayoutInflater().inflate(R.layout.row_reminder, parent, false);
                holder = new ReminderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReminderHolder) convertView.getTag();
            }
            final AppReminder appReminder = getChild(groupPosition, childPosition);
            // Copies the group's physician data onto the child reminder before binding, so the
            // holder has it. This changes the shared model object.
            appReminder.setPhysicianData(getGroup(groupPosition).getPhysicianData());
            holder.onBind(childPosition, appReminder);
            holder.setClickListener((v, position, data, actionCode) -> {
                // Only action code 16 from the holder opens the remove confirmation. "Yes" sends
                // the delete; "No" just dismisses the dialog.
                if (actionCode == 16) {

                    Util.createAlertDialog(ReminderListActivity.this, "Do you really want remove?",
                            "Confirm", true, "Yes", "No", new Util.DialogListener() {
                                @Override
                                public void onOKPressed(DialogInterface dialogInterface, int id) {
                                    deleteReminder(appReminder);
                                }

                                @Override
                                public void onCancelPressed(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            });
            return convertView;
        }

        /**
         * Expands each group index of the current list. It runs right after setAdapter, so the
         * indexes match the new data.
         */
        public void expandAll() {
            for (int i = 0; i < doctorHeaderList.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Deletes by reminder id under code 101. The list changes only when that reply triggers a new
     * fetch.
     */
    private void deleteReminder(AppReminder appReminder) {
        HttpParamObject httpParamObject = ApiRequestGenerator.deleteReminders(appReminder.getAppReminderId());
        executeTask(101, httpParamObject);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, reloads the current day.
        fetchReminders();
    }

    @Override
    protected String getScreenName() {
        return "ReminderListActivity";
    }
}
