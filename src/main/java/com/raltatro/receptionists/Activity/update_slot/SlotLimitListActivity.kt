/*
 * Shows a paged list of slot-limit entries loaded from the server, fetches more pages as the list
 * is scrolled to its end, and lets the user edit an entry or delete it after a confirmation.
 * onPostCreate makes the first request through getUpdateSlotList, which asks for the page at
 * offset page*MAX_ITEMS_PER_REQUEST under task code 4781; onPostExecute then adds the rows to
 * updateSlotList, stores totalCount and refreshes the adapter. The page and totalCount fields are
 * shared by the scroll listener, the response handler and the reload paths. Setting page back to 0
 * before a request makes its response replace the list instead of extending it. A successful
 * delete (task 4783) and a RESULT_OK return under request code 1022 both reload from the first
 * page.
 */
package com.raltatro.receptionists.Activity.update_slot

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.raltatro.receptionists.Activity.AppBaseActivity
import com.raltatro.receptionists.R
import com.raltatro.receptionists.utils.ApiRequestGenerator
import kotlinx.android.synthetic.main.activity_updated_slot_list.*
import galbeza.framework.adapter.BaseRecycleAdapter
import galbeza.framework.adapter.RecyclerClickInterface
import galbeza.framework.asyncmanager.HttpParamObject
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.UpdateSlotData
import galbeza.framework.models.update_slot.UpdateSlotResponse
import galbeza.framework.utility.Util

/**
 * Implementing RecyclerClickInterface lets the adapter send row actions to onItemClick, since
 * initRecyclerView sets this activity as its clickInterface.
 */
class SlotLimitListActivity : AppBaseActivity(), RecyclerClickInterface {

    private lateinit var recycleAdapter: BaseRecycleAdapter<UpdateSlotData>
    /**
     * This same list is handed to the adapter, so rows are cleared and added here and then shown
     * with notifyDataSetChanged.
     */
    private var updateSlotList = ArrayList<UpdateSlotData>()
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Zero-based index of the last page requested; its offset is page*MAX_ITEMS_PER_REQUEST.
     */
    private var page = 0;
    /**
     * Stays 0 until the first list response arrives, so a scroll to the end before then asks for
     * nothing.
     */
    private var totalCount = 0;

    companion object {
        /**
         * Used both as the request limit and as the threshold given to InfiniteScrollListener.
         */
        const val MAX_ITEMS_PER_REQUEST = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updated_slot_list)
        // Created before initRecyclerView because the scroll listener's constructor needs it.
        layoutManager = LinearLayoutManager(this)
        initToolBar("Change Slot Limit List")
        initRecyclerView()
        setOnClickListener(R.id.btn_update_slot)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_update_slot->{
                // Opens the edit screen with no entry for a new change; request code 1022 is what
                // onActivityResult checks before reloading.
                startNextActivityForResult(ChangeSlotLimitActivity::class.java,1022)
            }
        }
    }

    private fun initRecyclerView() {

        recycleAdapter = BaseRecycleAdapter(
            this,
            updateSlotList
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = recycleAdapter
        recyclerView.isNestedScrollingEnabled = false
        recycleAdapter.clickInterface = this

        // Added after the adapter and layout manager are set, since the listener works from this
        // layout manager.
        recyclerView.addOnScrollListener(createInfiniteScrollListener())
    }

    private fun createInfiniteScrollListener(): InfiniteScrollListener {
        return object : InfiniteScrollListener(
            MAX_ITEMS_PER_REQUEST,
            layoutManager
        ) {
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                // Another page is asked for only while the next page's offset is below the total.
                // For example, page 1 with totalCount 25 gives 20 < 25, so page becomes 2 and the
                // request uses offset 20; page 2 gives 30, so nothing more is asked.
                if((page+1)*MAX_ITEMS_PER_REQUEST<totalCount){
                    page++
                    getUpdateSlotList()
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The first load runs here, once onCreate has set up the adapter and views that the
        // response fills.
        getUpdateSlotList()
    }

    private fun getUpdateSlotList() {
        // For example, page 2 gives offset 20 and limit 10.
        val httpParamObject: HttpParamObject =
            ApiRequestGenerator.getUpdateSlot(page*MAX_ITEMS_PER_REQUEST,MAX_ITEMS_PER_REQUEST)
        // onPostExecute uses code 4781 to read the response as UpdateSlotResponse.
        executeTask(4781, httpParamObject)
    }

    override fun showProgressDialog() {
        progress_bar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progress_bar.visibility = View.GONE
    }

    /**
     * obj is cast to UpdateSlotData without a check; action types other than 27 and 28 do nothing.
     */
    override fun onItemClick(itemView: View?, position: Int, obj: Any?, actionType: Int) {
        val updateSlotData: UpdateSlotData = obj as UpdateSlotData
        when(actionType) {
            27->{

                val extras = Bundle();
                extras.putSerializable("update_slot",updateSlotData);
                // The entry travels as the serializable extra "update_slot", under the same
                // request code as a new change, so either return reloads the list.
                startNextActivityForResult(extras,ChangeSlotLimitActivity::class.java,1022)
            }
            28->{
                val dialog = Util.createAlertDialog(this,
                    "Do yor really want to delete updated slots?","Confirm",true,
                    "Yes","No",object : Util.DialogListener{
                        override fun onOKPressed(dialog: DialogInterface?, which: Int) {
                            // Only the confirm button deletes; cancelling leaves the list
                            // unchanged.
                            deleteSlots(updateSlotData.physicianSlotId)
                        }
                        override fun onCancelPressed(dialog: DialogInterface?, which: Int) {
                        }
                    })
                dialog.show()
            }
        }

    }

    private fun deleteSlots(id: String) {
        // The result returns to onPostExecute under task code 4783.
        executeTask(4783, ApiRequestGenerator.deleteUpdatedSlot(id))
    }

    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(response, taskCode, *params)
        // A null response shows a server error and leaves the list, page and totalCount unchanged.
        if (response == null) {
            showToast(getString(R.string.server_error))
            return
        }
        when (taskCode) {
            4781 -> {
                val updateSlotResponse = response as UpdateSlotResponse
                // When data is null nothing is added and totalCount keeps its old value.
                updateSlotResponse.data?.let {
                    for (updateSlotData in updateSlotResponse.data) {
                        updateSlotData.type = 19
                    }
                    // A later page is added below the rows already shown; the first page replaces them.
                    if (page == 0) updateSlotList.clear()
                    updateSlotList.addAll(updateSlotResponse.data!!)
                    // Each response replaces totalCount, which the scroll listener compares with
                    // the next page's offset.
                    totalCount = updateSlotResponse.totalCount;
                    recycleAdapter.notifyDataSetChanged()
                }
            }
            4783 -> {
                val baseApiResponse = response as BaseApiResponse
                if(!baseApiResponse.error){
                    showToast(baseApiResponse.message)
                    // Reloading from page 0 makes the response clear the list and rebuild it
                    // without the deleted entry.
                    page = 0
                    getUpdateSlotList()
                }else{
                    // On an error only the server's message is shown; the list stays as it was.
                    showToast(baseApiResponse.message)
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==RESULT_OK&&requestCode==1022){
            page = 0
            // The list is emptied right away, so old rows disappear before the first page comes
            // back.
            updateSlotList.clear()
            getUpdateSlotList()
        }
    }

    override fun getScreenName(): String {
        return "update slot list screen"
    }
}
