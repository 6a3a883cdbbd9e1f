/*
 * Shows, page by page, the SMS and push notification records for the appointment and patient ids
 * taken from the launching bundle. The first page is fetched after the activity is post-created,
 * and each later page is fetched when the list is scrolled to its end. Replies are appended to one
 * shared list that the adapter renders. The server's total count decides whether another page
 * exists, and the loading flag keeps a second scroll request from going out.
 */
package galbeza.framework.activity.sms_push_notification

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener

import galbeza.framework.R
import galbeza.framework.activity.BaseActivity
import galbeza.framework.adapter.BaseRecycleAdapter
import galbeza.framework.adapter.RecyclerClickInterface
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationData
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationResponse
import galbeza.framework.utility.BaseApiRequestGenerator

class SmsAndPushNotificationListActivity : BaseActivity(), RecyclerClickInterface {
	private var appoitnmentId: String? = null
	private var patientId: String? = null
	private var recycleAdapter: BaseRecycleAdapter<SmsAndPushNotificationData>? = null
	var totalCount = 0
	var page = 0
	val limit = 10
	/** True while a page request is out, so scrolling at the end asks for no other page. */
	var loading = false
	private val layoutManager = LinearLayoutManager(this)
	private val smsAndPushNotificationList = ArrayList<SmsAndPushNotificationData>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_sms_and_push_notification_list)
		initToolBar(getString(R.string.sms_and_push_notification))
		initRecyclerView()
	}

	override fun loadBundle(bundle: Bundle?) {
		// Both ids go unchanged into every page request, and each is null if the bundle lacks its
		// key.
		appoitnmentId = bundle?.getString("appointment_id")
		patientId = bundle?.getString("patientId")
	}

	private fun initRecyclerView() {
		val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
		recyclerView.layoutManager = layoutManager
		// The adapter gets the same list that replies are appended to, so addAll followed by
		// notifyDataSetChanged shows the new rows.
		recycleAdapter = BaseRecycleAdapter(this, smsAndPushNotificationList)
		recyclerView.adapter = recycleAdapter
		recycleAdapter!!.setClickInterface(this)
		recyclerView.addOnScrollListener(createInfiniteScrollListener())
	}

	override fun showProgressDialog() {
		val progressBar: ProgressBar = findViewById(R.id.progress_bar)
		progressBar.visibility = View.VISIBLE
	}

	override fun hideProgressBar() {
		val progressBar: ProgressBar = findViewById(R.id.progress_bar)
		progressBar.visibility = View.GONE
	}

	private fun createInfiniteScrollListener(): InfiniteScrollListener {
		return object : InfiniteScrollListener(limit, layoutManager) {
			override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
				// Request the next page while the server reports more items
				if (!loading && page * limit < totalCount) {
					loading = true
					page++
					getSmsAndPushNotification()
				}
			}
		}
	}

	/**
	 * Offline no request goes out and no reply comes, so a later scroll may ask again.
	 */
	override fun onInternetException() {
		loading = false
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		// This call uses page 0, so offset 0. Loading stays false, but scrolling requests nothing
		// yet because totalCount is still 0.
		getSmsAndPushNotification()
	}

	private fun getSmsAndPushNotification() {
		executeTask(
			4773,
			BaseApiRequestGenerator.getSmsPushNotification(
				page * limit,
				limit,
				appoitnmentId,
				patientId
			)
		)
	}

	override fun onPostExecute(response: Any?, task: Int, vararg params: Any?) {
		super.onPostExecute(response, task, *params)
		// Loading is cleared before the null check, so a failed reply still lets a later scroll
		// ask again.
		loading = false
		if (response == null) {
			showToast(R.string.server_error)
			return
		}
		// This id must match the task id that getSmsAndPushNotification passes to executeTask.
		if (task == 4773) {
			val smsAndPushNotificationResponse = response as SmsAndPushNotificationResponse
			if (!smsAndPushNotificationResponse.error) {
				smsAndPushNotificationList.addAll(smsAndPushNotificationResponse.data)
				recycleAdapter?.notifyDataSetChanged()
				// Each successful page refreshes the bound that the scroll listener checks.
				totalCount = smsAndPushNotificationResponse.totalCount
			} else {
				showToast(smsAndPushNotificationResponse.message)
			}
		}
	}

	override fun onItemClick(v: View, position: Int, item: Any, taskId: Int) {
		TODO("Not yet implemented")
	}
}
