/*
 * Shows the user's notification list, fetched once the activity has finished creating, and lets
 * rows be swiped away, tapped to mark them read and open appointment details, or all cleared from
 * the menu. Every server call goes through executeTask with a numeric task code (431 fetch, 4112
 * delete, 4123 mark read, 4124 clear all), and onPostExecute branches on that same code.
 * notificationDataList is the shared state that the swipe, tap and response handlers all edit.
 * notificationAdapter is lateinit and is not assigned here, so it must be set before the first
 * response arrives or a row is swiped.
 */
package com.common.activities

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView

import com.common.R
import com.hudomju.swipe.SwipeToDismissTouchListener
import com.hudomju.swipe.adapter.ListViewAdapter

import galbeza.framework.activity.AppointmentDetailActivity
import galbeza.framework.activity.BaseActivity
import galbeza.framework.adapter.CustomNotificationAdapter
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.notification.NotificationData
import galbeza.framework.models.notification.NotificationResponse
import galbeza.framework.models.notification.NotificationStatus
import galbeza.framework.utility.BaseApiRequestGenerator

open class NotificationBaseActivity : BaseActivity() {
    /**
     * Reading this before it is assigned throws, and every response and dismiss path calls
     * notifyDataSetChanged on it.
     */
    lateinit var notificationAdapter: CustomNotificationAdapter
    /**
     * Row positions from the list view and the swipe callbacks index straight into this list, so
     * its order must match the rows on screen.
     */
    var notificationDataList: ArrayList<NotificationData> = ArrayList()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The first fetch runs after onCreate, so anything set up there is ready when the response
        // comes back.
        getNotification()
    }

    /**
     * Installs swipe-to-dismiss and tap handling on the given list view, all working on
     * notificationDataList.
     */
    fun swapDelete(lv_notification: ListView) {
        val swipeToDismissTouchListener = SwipeToDismissTouchListener(
                ListViewAdapter(lv_notification),
                object : SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter> {
                    override fun canDismiss(position: Int): Boolean {
                        return true
                    }

                    override fun onPendingDismiss(recyclerView: ListViewAdapter, position: Int) {
                    }

                    override fun onDismiss(view: ListViewAdapter, position: Int) {
                        // The row is read before removeAt, because afterwards the position refers
                        // to a different entry.
                        val data = notificationDataList[position]
                        notificationDataList.removeAt(position)
                        notificationAdapter.notifyDataSetChanged()
                        val handler = Handler()
                        // The row leaves the screen at once, but the delete request goes out 500
                        // ms later, and updateCount gets the list without the removed row.
                        handler.postDelayed({
                            val notificationId = data.notificationId
                            deleteNotification(notificationId)
                            NotificationResponse.updateCount(notificationDataList)
                        },500)
                    }
                })
        // A swiped row stays pending for 3000 ms, and a tap during that window undoes it.
        swipeToDismissTouchListener.setDismissDelay(3000)
        lv_notification.setOnTouchListener(swipeToDismissTouchListener)
        lv_notification.setOnScrollListener(swipeToDismissTouchListener.makeScrollListener() as AbsListView.OnScrollListener)
        lv_notification.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (swipeToDismissTouchListener.existPendingDismisses()) {
                swipeToDismissTouchListener.undoPendingDismiss()
            } else {
                val notificationData = notificationDataList[position]
                // Only unread rows cause a status-change request; rows already read go straight to
                // the details screen.
                if (NotificationStatus.READ.code != notificationData.notificationStatus) {
                    notificationData.notificationId = notificationData.notificationId
                    notificationData.notificationStatus = NotificationStatus.READ.code
                    changeNotificationStatus(notificationData)
                }
                AppointmentDetailActivity.startActivity(this, notificationData.metaData.toString(), null)
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_clear_all_notification, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear_all) {
            clearAllNotification()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clearAllNotification() {
        executeTask(4124, BaseApiRequestGenerator.clearAllNotifications())
    }

    fun getNotification() {
        executeTask(431, BaseApiRequestGenerator.getNotification())
    }

    private fun deleteNotification(notificationId: String) {
        executeTask(4112, BaseApiRequestGenerator.deleteNotifications(notificationId))
    }

    private fun changeNotificationStatus(notificationData: NotificationData) {
        executeTask(4123, BaseApiRequestGenerator.changeNotificationStatus(notificationData))
    }


    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(response, taskCode, *params)
        // A null response for any task code only shows the server error toast, and no branch below
        // runs.
        if (response == null) {
            showToast(R.string.server_error)
            return
        }
        when (taskCode){
            431->{
                val notificationResponse = response as NotificationResponse?
                notificationDataList.clear()
                if (!notificationResponse!!.error)
                    notificationDataList.addAll(notificationResponse.data)
                notificationAdapter.notifyDataSetChanged()
            }
            4123 ->{
                val changeNotificationStatusResponse = response as BaseApiResponse
                if (!changeNotificationStatusResponse.error) {
                    showToast(changeNotificationStatusResponse.message)
                }
            }
            4112->{
                // After a failed delete, the message is shown and the whole list is fetched again,
                // which brings the row that was removed locally back on screen.
                if ((response as BaseApiResponse).error) {
                    showToast(response.message)
                    getNotification()
                }
            }
            4124->{
                val notificationResponse = response as BaseApiResponse
                // The local list is emptied only when the server reports success.
                if (!notificationResponse.error){
                    notificationDataList.clear()
                    notificationAdapter.notifyDataSetChanged()
                    showToast(notificationResponse.message)
                }
            }
        }
    }

    override fun onPreExecute(taskCode: Int) {
        // Delete and status-change calls run silently in the background
        if (taskCode == 4112 || taskCode == 4123)
            return
        else{
            super.onPreExecute(taskCode)}
    }
}
