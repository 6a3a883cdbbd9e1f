/*
 * Shows a clinic's appointment slots in a tabbed pager, one tab per ClinicSlotData entry, and
 * starts booking from a tapped slot. Each load sends the selected clinic id, the selected date and
 * an offset/limit pair under task code 4120, and onPostExecute refills clinicTimeSlotDataList and
 * rebuilds the pager from it. The arrows move the offset by limit, and the date menu resets it to
 * zero, and both trigger a new load. onSlotSelect turns a slot into an AppointmentData and opens a
 * list, confirm or patient-search screen, and returning with code 1011 closes this screen.
 */
package com.raltatro.receptionists.Activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.common.activities.queue.SearchPatientActivity
import com.raltatro.receptionists.Fragments.ReceptionistPhysicianSlotFragment
import com.raltatro.receptionists.R
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_receptionist_appointment.*
import galbeza.framework.ListAdapters.CustomPagerAdapter
import galbeza.framework.activity.AppointmentListActivity
import galbeza.framework.activity.ConfirmAppointmentActivity
import galbeza.framework.enums.AppointmentType
import galbeza.framework.models.appointment.AppointmentData
import galbeza.framework.models.appointment.ClinicSlotData
import galbeza.framework.models.appointment.ClinicSlotResponse
import galbeza.framework.models.appointment.PhysicianTimeSlotData
import galbeza.framework.models.appointment.TimeSlot
import galbeza.framework.utility.BaseApiRequestGenerator
import galbeza.framework.utility.CollectionUtils
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils

class ReceptionistAppointmentActivity : AppBaseActivity(), CustomPagerAdapter.PagerAdapterInterface<ClinicSlotData>, MenuItem.OnMenuItemClickListener {

    /**
     * Appointment received through the "appointment_data" extra. Only its patientData is reused,
     * copied into each appointment built in onSlotSelect.
     */
    private var appointmentData: AppointmentData? = null
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Sent with every load in "dd-MM-yyyy" form. It starts as today and is replaced only by the
     * date picker.
     */
    private var selectedDate: String? = null

    /**
     * Step for the arrows. With limit 1, right moves offset 0 to 1 and left moves it back to 0.
     * Left does nothing at 0, so offset never goes negative.
     */
    private val limit = 1
    private var offset = 0

    /**
     * Backs the pager and its tab titles by index. It is cleared on every 4120 response, so it
     * holds only the latest load.
     */
    var clinicTimeSlotDataList: ArrayList<ClinicSlotData> = ArrayList<ClinicSlotData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receptionist_appointment)
        initToolBar(R.string.appointments)
        setOnClickListener(R.id.iv_left, R.id.iv_right)
        selectedDate = RaltatroDateUtils.formatDate(Date(), "dd-MM-yyyy")
    }

    override fun loadBundle(bundle: Bundle?) {
        appointmentData = bundle?.getSerializable("appointment_data") as AppointmentData?
    }

    private fun selectDate() {
        // The picker always opens on today's date, not on selectedDate.
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.set(year, monthOfYear, dayOfMonth)
            selectedDate = RaltatroDateUtils.formatDate(calendar.time, "dd-MM-yyyy")
            // The arrows count from the picked date, so their offset starts again at zero.
            offset = 0
            getClinicSlots()
        }, mYear, mMonth, mDay).show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> if (offset > 0) {
                offset -= limit
                getClinicSlots()
            }
            R.id.iv_right -> {
                offset += limit
                getClinicSlots()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.appointment_menu, menu)
        menu?.findItem(R.id.select_date)?.setOnMenuItemClickListener(this)
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The first load happens here, after onCreate has set selectedDate to today.
        getClinicSlots()
    }

    private fun getClinicSlots() {
        // Code 4120 matches the branch in onPostExecute. The clinic id comes from preferences and
        // defaults to an empty string.
        executeTask(4120, BaseApiRequestGenerator.getClinicTimeSlots(Preferences.getData("selected_clinic_id", ""), offset,
                limit, selectedDate))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks run on their own, so a RESULT_OK with code 1011 both finishes and reloads.
        if (requestCode == 1011) finish()
        if (resultCode == Activity.RESULT_OK) getClinicSlots()
    }

    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any) {
        super.onPostExecute(response, taskCode, *params)
        // A null response of any task code only shows the error toast.
        if (response == null) {
            showToast(R.string.server_error)
            return
        }
        if (taskCode == 4120) {
            response as ClinicSlotResponse?
            clinicTimeSlotDataList.clear()
            if (!response!!.error) {
                clinicTimeSlotDataList.addAll(response.data)
                // The arrows are shown only after a successful load.
                showVisibility(R.id.iv_left, R.id.iv_right)
                setPagerAdapter()
            } else {
                // The pager is rebuilt on the emptied list, so no page of the earlier load stays.
                setPagerAdapter()
                showToast(response.message)
            }
        }
    }

    /**
     * The date comes from the tab now shown in viewpager, so it must index clinicTimeSlotDataList.
     */
    fun onSlotSelect(clinicSlot: PhysicianTimeSlotData, timeSlot: TimeSlot) {
        val appointmentData = AppointmentData().apply {
            setTimeSlot(timeSlot)
            setDate(clinicTimeSlotDataList[viewpager.currentItem].formatedDate)
            appointmentType = AppointmentType.IN_CLINIC.appointmentType
            physicianId = clinicSlot.getPhysicianData().getPhysicianId()
            physicianData = clinicSlot.getPhysicianData()
            setClinicId(Preferences.getData("selected_clinic_id", ""))
            patientData = this@ReceptionistAppointmentActivity.appointmentData?.patientData
        }
        // A slot that already has appointments opens their list before any expiry or capacity
        // check.
        if (CollectionUtils.isNotEmpty(timeSlot.appointments))
            AppointmentListActivity.startActivity(this, timeSlot, appointmentData)
        else {
            when {
                timeSlot.isExpired -> {
                    showToast("This slot is expired ")
                }
                (timeSlot.bookedAppointments) >= timeSlot.maxSlotAppointments -> showToast("This slot is already taken ")
                else -> {
                    // When the stored role type is 2, the tap ends here without a message.
                    if (Preferences.getData("_rolType", 0) == 2) return
                    val bundle = Bundle().apply {
                        putSerializable("appointment_data", appointmentData)
                    }
                    // If the patient is already known, booking goes straight to confirmation.
                    // Otherwise the patient-search screen receives the appointment in the bundle.
                    if (appointmentData.patientData != null) {
                        appointmentData.physicianId = appointmentData.getPhysicianId()
                        appointmentData.setPatientId(appointmentData.patientId)
                        appointmentData.setPatientData(appointmentData.patientData)
                        appointmentData.apply {
                            this.isMR = false
                        }
                        ConfirmAppointmentActivity.startActivity(this, appointmentData, 1011)
                    } else
                        this.startNextActivityForResult(bundle, SEARCH_PATIENT_ACTIVITY, 1011)
                }
            }
        }
    }

    private fun setPagerAdapter() {
        // A new adapter is built on every load, so the pages reflect the current list.
        val pagerAdapter = CustomPagerAdapter<ClinicSlotData>(supportFragmentManager, clinicTimeSlotDataList, this)
        viewpager.adapter = pagerAdapter
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun getFragmentItem(position: Int, listItem: ClinicSlotData): Fragment {
        // Reads the list by position. listItem is not used.
        return ReceptionistPhysicianSlotFragment.getInstance(clinicTimeSlotDataList[position].physicianSlots)
    }

    override fun getPageTitle(position: Int, listItem: ClinicSlotData): CharSequence? {
        return clinicTimeSlotDataList[position].date
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.select_date)
            selectDate()
        return true
    }

    companion object {
        @JvmField
        var SEARCH_PATIENT_ACTIVITY = SearchPatientActivity::class.java!!
    }

    override fun getScreenName(): String? {
        return "Receptionist Appointment Screen"
    }
}
