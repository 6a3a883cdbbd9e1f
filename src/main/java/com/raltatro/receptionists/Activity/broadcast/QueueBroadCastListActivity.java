/*
 * Lists queue broadcasts page by page, lets the user search them by message text, and sends each
 * row action to view, edit, delete or resend. onPostCreate and the scroll listener request pages
 * of MAX_ITEMS_PER_REQUEST items with code 4162, and onPostExecute appends each page to two lists.
 * searchedQueueBroadCastDataList keeps every loaded item, while queueBroadCastDataList is bound to
 * the adapter and is rebuilt by filter. A successful delete (code 4170) or an OK result from the
 * message screen (code 1016) resets page to 0, empties both lists and loads again from the start.
 */
package com.raltatro.receptionists.Activity.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.Gson;
import com.raltatro.receptionists.Activity.AppBaseActivity;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.queue.QueueBroadCastResponse;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.QueueBroadCastData;
import galbeza.framework.utility.Util;

public class QueueBroadCastListActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerClickInterface {


    private BaseRecycleAdapter recycleAdapter;
    private SimpleSearchView searchView;
    /**
     * Zero-based page index; the request offset is page * MAX_ITEMS_PER_REQUEST, so page 2 asks
     * for items from offset 20.
     */
    private int page = 0;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Total reported by the last 4162 response; the scroll listener stops raising page once page *
     * MAX_ITEMS_PER_REQUEST is no longer below it.
     */
    private int totalCount = 0;
    public ProgressBar progressBar;
    private final static int MAX_ITEMS_PER_REQUEST = 10;

    /**
     * Backs the adapter, so it holds only the loaded items that match the current search; row
     * positions in onItemClick index this list.
     */
    private List<QueueBroadCastData> queueBroadCastDataList = new ArrayList<>();
    /**
     * Every item loaded so far, unfiltered; filter rebuilds the shown list from it.
     */
    private List<QueueBroadCastData> searchedQueueBroadCastDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_broad_cast_list);
        initToolBar("Broadcasts");

        searchView = findViewById(R.id.search_view);
        progressBar = findViewById(R.id.progressBar);
        layoutManager = new LinearLayoutManager(this);

        initRecyclerView();

        // Each keystroke refilters the loaded items; submitting or clearing the query does nothing
        // extra here.
        searchView.setOnQueryTextListener(new SimpleSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }


            @Override
            public boolean onQueryTextCleared() {
                return false;
            }
        });

        setOnClickListener(R.id.iv_next_page, R.id.iv_prev_page, R.id.btn_send_broadcast);

    }

    private void initRecyclerView() {
        recyclerView = findViewById(com.common.R.id.recyclerView);
        recycleAdapter = new BaseRecycleAdapter(this, queueBroadCastDataList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recycleAdapter.setClickInterface(this);
        // The scroll listener drives paging; it reads page and totalCount each time the list
        // reaches its end.
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    /**
     * Rebuilds the shown list in place with the items whose message contains the text, ignoring
     * case. An empty text matches every item, so clearing the query shows all loaded items again.
     * Only items already loaded are searched, not later pages.
     */
    private void filter(String text) {
        queueBroadCastDataList.clear();

        //looping through existing elements
        for (QueueBroadCastData s : searchedQueueBroadCastDataList) {
            //if the existing elements contains the search input
            if (s.getMessage().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                queueBroadCastDataList.add(s);
            }
        }

        //notifying the adapter that the shown list changed
        recycleAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the toolbar's search item so that the menu action opens it.
        searchView.setMenuItem(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search, and leaves the screen only when no search is open.
        if (searchView.isSearchOpen()) {
            // Close the search on the back button press.
            searchView.closeSearch(true);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page loads here, after onCreate has bound the adapter and the scroll listener.
        getBroadCastList();
    }

    @Override
    protected String getScreenName() {
        return null;
    }


    /**
     * Row view holder that caches three text views; QueueBroadCastMessageDetailActivity uses it
     * for its patient rows and fills only the name.
     */
    public static class Holder {
        public TextView tvPName, tvPDate, tvDoctorName;

        public Holder(View view) {
            tvPName = view.findViewById(R.id.tv_patient_name);
            tvPDate = view.findViewById(R.id.tv_start_date);
            tvDoctorName = view.findViewById(R.id.tv_physician_name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send_broadcast:
                // Opens the message screen with no bundle, so it starts as a new broadcast;
                // request code 1016 makes onActivityResult reload the list when it returns OK.
                startNextActivityForResult(QueueBroadCastMessageActivity.class, 1016);
                break;
        }

    }

    @Override
    public void showProgressDialog() {
        // Progress is shown with the inline bar in this layout rather than a dialog.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    private void getBroadCastList() {
        // Offset and limit come from page; for example, page 1 requests 10 items starting at
        // offset 10.
        executeTask(4162, ApiRequestGenerator.getAllQueueBroadCast(page * MAX_ITEMS_PER_REQUEST, MAX_ITEMS_PER_REQUEST));
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        // A null result from any request ends in a server error toast and leaves the list
        // unchanged.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }


        switch (requestCode) {
            case 4162:
                QueueBroadCastResponse broadCastResponse = (QueueBroadCastResponse) result;
                    if (broadCastResponse.getData() != null) {
                        // Each page is appended to both lists, so the full list and the shown list
                        // stay in step until a search filters the shown one.
                        searchedQueueBroadCastDataList.addAll(broadCastResponse.getData());
                        queueBroadCastDataList.addAll(broadCastResponse.getData());
                    totalCount = broadCastResponse.getTotalCount();
                    recycleAdapter.notifyDataSetChanged();

                }


                break;

            case 4170:
                BaseApiResponse apiResponse = (BaseApiResponse) result;
                if (!apiResponse.getError()) {
                    showToast(apiResponse.getMessage());
                    // After a successful delete, loading restarts from offset 0 with empty lists.
                    page = 0;
                    queueBroadCastDataList.clear();
                    searchedQueueBroadCastDataList.clear();
                    getBroadCastList();
                }else {
                    showToast(apiResponse.getMessage());
                }


                break;

        }
    }


    @Override
    public void onRefresh() {
        // Requests the current page again without clearing either list.
        getBroadCastList();
    }

    private void deleteBroadcast(String queueBroadcastId) {
        executeTask(4170, ApiRequestGenerator.deleteQueueBroadcastMessage(queueBroadcastId));
    }

    @Override
    public void onItemClick(View view, final int position, Object o, int actionId) {
        // position indexes the shown, possibly filtered, list, which matches what the adapter
        // displays.
        final QueueBroadCastData queueBroadCastData = queueBroadCastDataList.get(position);
        // actionId selects the row action: 1 opens the detail screen, 17 edits, 16 deletes after
        // confirmation, and 30 resends as a new broadcast.
        switch (actionId) {
            case 1:
                Bundle detail = new Bundle();
                detail.putSerializable("queue_braodcast_data", queueBroadCastData);
                startNextActivity(detail, QueueBroadCastMessageDetailActivity.class);
                break;

            case 17:
                Bundle bundle = new Bundle();
                bundle.putSerializable("queue_braodcast_data", queueBroadCastData);
                startNextActivityForResult(bundle, QueueBroadCastMessageActivity.class, 1016);
                break;


            case 16:

                Util.createAlertDialog(QueueBroadCastListActivity.this, "Do yor really want to delete message?", "Confirm", true,
                        "Yes", "No", new Util.DialogListener() {
                            @Override
                            public void onOKPressed(DialogInterface alertDialog, int which) {
                                // queueBroadCastData is final so that the dialog callback can read
                                // the item the row held when it was clicked.
                                deleteBroadcast(queueBroadCastData.getQueueBroadcastId());
                            }

                            @Override
                            public void onCancelPressed(DialogInterface alertDialog, int which) {

                            }
                        }).show();



                break;


            case 30:

                Bundle bundle2 = new Bundle();
                //clear broadcast id, start date and end date so the message is sent as a new broadcast

                QueueBroadCastData copy = new Gson().fromJson(new Gson().toJson(queueBroadCastData), QueueBroadCastData.class);
                // The copy comes from a Gson serialize-then-parse round trip, so these setters
                // change only the copy, and the item in both lists keeps its id and dates.
                copy.setQueueBroadcastId(null);
                copy.setStartDate(null);
                copy.setEndEnd(null);
                bundle2.putSerializable("queue_braodcast_data", copy);
                startNextActivityForResult(bundle2, QueueBroadCastMessageActivity.class, 1016);
                break;




        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the message screen triggers a reload; cancelling leaves the list
        // and page as they are.
        if (resultCode == RESULT_OK && (requestCode == 1016)) {
            page = 0;
            queueBroadCastDataList.clear();
            searchedQueueBroadCastDataList.clear();
            getBroadCastList();

        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        // Passes the page size and the same layout manager that the recycler view uses.
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Loads more only while the offset already requested is below totalCount; with
                // totalCount 25 and page 0, 0 < 25, so page becomes 1 and offset 10 is requested.
                if (page * MAX_ITEMS_PER_REQUEST < totalCount) {
                    page++;
                    getBroadCastList();
                }

            }
        };
    }

}
