/*
 * Shows a patient's appointment history in pages of ten and lets each row cancel, reschedule or
 * mark an appointment as a clinic visit. Pages come from task 4772 at offset page * limit. The
 * first page is requested in onPostCreate, and later ones by the infinite scroll listener while no
 * request is out and the current page's start is below totalCount. Status changes go out as task
 * 4108, and on success the list is cleared and reloaded from page 0 with RESULT_OK set. The
 * loading flag is cleared on every reply and when the device is offline.
 */
package galbeza.framework.activity.patient_history

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener

import galbeza.framework.R
import galbeza.framework.activity.BaseActivity
import galbeza.framework.activity.PhysiciansAppointmentsActivity
import galbeza.framework.adapter.BaseRecycleAdapter
import galbeza.framework.adapter.RecyclerClickInterface
import galbeza.framework.enums.AppointmentStatus
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.appointment.AppointmentData
import galbeza.framework.models.appointment.AppointmentListResponse
import galbeza.framework.utility.BaseApiRequestGenerator
import galbeza.framework.utility.Util

class PatientAppointmentHistoryActivity : BaseActivity(), RecyclerClickInterface {
    var patientId: String = ""
    /**
     * The recycler view and the infinite scroll listener share this one layout manager.
     */
    private val layoutManager = LinearLayoutManager(this)
    /**
     * The page size is used both as the request count and as the threshold handed to
     * InfiniteScrollListener.
     */
    val limit = 10
    /**
     * The page number becomes an offset, so page 2 with limit 10 asks for rows starting at 20.
     */
    var page: Int = 0
    /**
     * totalCount is 0 until the first reply arrives, so scrolling cannot ask for more before then.
     */
    var totalCount: Int = 0
    /** True while a page request is out, so scrolling at the end asks for no other page. */
    var loading = false
    /**
     * The adapter holds this same list object, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private val appointmentHistoryList = arrayListOf<AppointmentData>()
    private var recycleAdapter: BaseRecycleAdapter<AppointmentData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_appointment_history)
        initToolBar(getString(R.string.patient_history))
        initRecyclerView()
    }

    override fun loadBundle(bundle: Bundle?) {
        patientId = bundle?.getString("patientId") ?: ""
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recycleAdapter = BaseRecycleAdapter(this, appointmentHistoryList)
        recyclerView.adapter = recycleAdapter
        recycleAdapter?.setClickInterface(this)
        recyclerView.addOnScrollListener(createInfiniteScrollListener())

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The first page is requested here, after onCreate has set up the recycler view.
        getPatientAppointmentHistory()
    }

    private fun getPatientAppointmentHistory() {
        executeTask(
            4772, BaseApiRequestGenerator.getPatientHistory(
                patientId, page * limit, limit
            )
        )
    }

    override fun onPostExecute(`object`: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(`object`, taskCode, *params)
        // The flag is cleared before the null check, so a failed reply still lets a later scroll
        // try again.
        loading = false
        `object`?.let {
            when (taskCode) {
                4108 -> {
                    val response = `object` as BaseApiResponse
                    if (response.error) {
                        showToast(response.message)
                    } else {
                        setResult(RESULT_OK)
                        // Reload the history from the start so entries are not added twice
                        page = 0
                        appointmentHistoryList.clear()
                        recycleAdapter?.notifyDataSetChanged()
                        getPatientAppointmentHistory()
                    }
                }
                4772 -> {
                    val response = `object` as AppointmentListResponse
                    if (!response.error) {
                        response.setViewType(12)
                        // Pages are appended, so the list grows as more pages arrive and only task
                        // 4108 clears it.
                        appointmentHistoryList.addAll(response.data)
                        recycleAdapter?.notifyDataSetChanged()
                        totalCount = response.totalCount
                    }
                }
            }
        } ?: showToast(R.string.server_error)
    }

    override fun onItemClick(itemView: View?, position: Int, obj: Any?, actionType: Int) {
        // The position indexes the same list the adapter shows, so it points at the tapped
        // appointment.
        val appointmentData = appointmentHistoryList.get(position)

        // Each action sets the new status on the list item itself. Cancel (8) sets it only once
        // confirmed. Reschedule (10) only opens the booking screen. Clinic visit (15) is sent
        // at once.
        when (actionType) {
            8 -> {
                Util.createAlertDialog(
                    this, "Do you really want to cancel appointment!", "Confirm",
                    true, "Yes", "No",
                    object : Util.DialogListener {
                        override fun onOKPressed(dialog: DialogInterface, which: Int) {
                            appointmentData.appointmentStatus = AppointmentStatus.CANCELED.code
                            updateAppointment(appointmentData)
                            dialog.dismiss()
                        }

                        override fun onCancelPressed(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    }).show()
            }
            10 -> {
                // No request is sent here; the changed status travels with the item to the booking
                // screen.
                appointmentData.appointmentStatus = AppointmentStatus.RE_SCEDULED.code
                PhysiciansAppointmentsActivity.startActivity(
                    this, appointmentData, true, appointmentData.isMR == true
                )
            }
            15 ->{
                appointmentData.appointmentStatus = AppointmentStatus.CLINIC_VISITED.code
                updateAppointment(appointmentData)
            }

        }
    }

    private fun updateAppointment(appointmentData: AppointmentData?) {
        // The whole item is sent with its new status, and the reply comes back under task 4108.
        executeTask(4108, BaseApiRequestGenerator.bookAppointment(appointmentData))
    }

    override fun showProgressDialog() {
        // The layout's own progress bar replaces the base class's progress display while a request
        // is out.
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    /**
     * Offline no request goes out and no reply comes, so a later scroll may ask again.
     */
    override fun onInternetException() {
        loading = false
    }

    private fun createInfiniteScrollListener(): InfiniteScrollListener {
        return object : InfiniteScrollListener(limit, layoutManager) {
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                // The flag is set before the request goes out, so repeated end-of-list callbacks
                // do not stack page requests.
                if (!loading && page * limit < totalCount) {
                    loading = true
                    page++
                    getPatientAppointmentHistory()

                }
            }
        }
    }
}
