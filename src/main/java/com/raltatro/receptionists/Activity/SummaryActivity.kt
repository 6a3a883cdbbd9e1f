/*
 * Shows a receptionist's appointment and accounts summary for one day, filtered by physician, and
 * reloads it whenever the date or physician changes. onCreate fills the date field with today's
 * date and attaches the physician spinner. onPostCreate loads the clinic's physicians and requests
 * the first summary. Both requests come back through onPostExecute, keyed by task code 167 for
 * physicians and 4780 for the summary. The spinner's position indexes physicianDataList directly,
 * and the last chosen physician id is kept in Preferences so the selection is restored on the next
 * visit.
 */
package com.raltatro.receptionists.Activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.common.utils.CommonApiRequestGenerator
import com.raltatro.receptionists.R
import com.raltatro.receptionists.models.SummaryData
import com.raltatro.receptionists.models.SummaryDataResponse
import com.raltatro.receptionists.utils.ApiRequestGenerator

import java.util.Calendar
import java.util.Date

import galbeza.framework.models.clinics.GetClinicPhysicianResponse
import galbeza.framework.models.clinics.PhysicianBasicInfo
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils
import galbeza.framework.widgets.CustomFontEditText
import galbeza.framework.widgets.CustomFontTextView

class SummaryActivity : AppBaseActivity() {
    /**
     * Holds the chosen day; it starts at now, seeds the date picker, and is moved by each picked
     * date.
     */
    var calender: Calendar = Calendar.getInstance()
    private var doctoradapter: ArrayAdapter<PhysicianBasicInfo>? = null
    /**
     * Backs the spinner adapter, so its index equals the spinner position; after the physician
     * load, index 0 is the "All Physician" placeholder.
     */
    private val physicianDataList = java.util.ArrayList<PhysicianBasicInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)
        initToolBar(getString(R.string.summary))
        val date = calender.time
        setSelectedDate(date)
        setPhysicianAdapter()
        setOnClickListener(R.id.et_date)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.et_date->selectDate()
        }
    }

    fun setPhysicianAdapter() {
        // Every selection change, including ones made in code by setSelection, goes through
        // selectPhysician and so triggers a new summary request.
        findViewById<Spinner>(R.id.sp_physician).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectPhysician(position)
            }

        }
        doctoradapter = ArrayAdapter<PhysicianBasicInfo>(
            this,
            android.R.layout.simple_list_item_1,
            physicianDataList
        )
        doctoradapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.sp_physician).adapter = doctoradapter
        // The list is still empty when called from here, so the loop matches nothing; the real
        // restore happens after task 167 fills the list.
        setPhysician()
    }

    private fun setPhysician() {
        // Missing or empty saved id leaves the spinner on whatever position it already shows.
        val id: String? = Preferences.getData("selected_physician_id", "")
        if (id.isNullOrEmpty()) {
            return
        }
        // Select the first physician matching the saved id
        for (physicianBasicInfo: PhysicianBasicInfo in physicianDataList){
            if (id == physicianBasicInfo.physicianId){
                findViewById<Spinner>(R.id.sp_physician).setSelection(physicianDataList.indexOf(physicianBasicInfo))
                return
            }
        }
    }

    private fun selectPhysician(position: Int) {
        // Position 0 saves the placeholder's physicianId, so the placeholder's selection is stored
        // like any physician's.
        val physicianBasicInfo = physicianDataList[position]
        Preferences.saveData("selected_physician_id", physicianBasicInfo.physicianId)
        getReceptionistSummary()
    }

    private fun selectDate() {
        val year = calender.get(Calendar.YEAR)
        val month = calender.get(Calendar.MONTH)
        val dayOfMonth = calender.get(Calendar.DAY_OF_MONTH)
        // The lambda's year, month and dayOfMonth shadow the locals above; the locals only set the
        // dialog's starting day.
        val datePickerDialog= DatePickerDialog(this,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calender[year, month] = dayOfMonth
                setSelectedDate(calender.time)
                getReceptionistSummary()
            }, year, month, dayOfMonth
        )
        // Caps the picker at the current moment, so no future day can be chosen.
        datePickerDialog.datePicker.maxDate = Date().time
        datePickerDialog.show()
    }

    private fun setSelectedDate(time: Date) {
        // The text set here is what getReceptionistSummary sends as the date, so this pattern is
        // also the request format.
        val selectStartDate = RaltatroDateUtils.formatDate(time, "dd-MM-yyyy")
        findViewById<CustomFontEditText>(R.id.et_date).setText(selectStartDate)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The summary request is sent at once, without waiting for the physician list, so it uses
        // whatever position the spinner holds at this point.
        getPhysiciansByClinic()
        getReceptionistSummary()
    }

    fun getPhysiciansByClinic() {
        val clinicId = Preferences.getData("selected_clinic_id", "")
        // A cached list for this clinic is fed straight into onPostExecute under code 167, so
        // cached and fetched lists take the same path.
        var savedResponse = GetClinicPhysicianResponse.getSavedData(clinicId)
        if (savedResponse != null) {
            onPostExecute(savedResponse, 167)
            return
        }
        val request = CommonApiRequestGenerator.getPhysicianList()
        executeTask(167, request)
    }

    private fun getReceptionistSummary() {
        var id = ""
        // Only positions above 0 pick a physician; the placeholder at 0 and -1 (nothing selected)
        // both leave id empty. For example, position 2 sends physicianDataList[2].physicianId.
        if (findViewById<Spinner>(R.id.sp_physician).selectedItemPosition != 0 && findViewById<Spinner>(R.id.sp_physician).selectedItemPosition > 0) {
            id = physicianDataList.get(findViewById<Spinner>(R.id.sp_physician).selectedItemPosition).physicianId!!
        }
        val date = findViewById<CustomFontEditText>(R.id.et_date).text.toString()
        val request = ApiRequestGenerator.getSummary(date, id)
        executeTask(4780, request)

    }
    override fun onPostExecute(result: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(result, taskCode, *params)
        // A null result from either task shows the generic server error and changes nothing else.
        if (result == null) {
            showToast(this.getString(R.string.server_error))
            return
        }
        when (taskCode) {
            167 -> {
                val response = result as GetClinicPhysicianResponse
                if (response.error || response.data == null) {
                    showToast(response.message)
                    return
                }
                // Clearing and re-adding the placeholder first keeps index 0 as "All Physician" on
                // every reload, so real physicians start at index 1.
                physicianDataList.clear()
                val item = PhysicianBasicInfo()
                item.name = "All Physician"
                physicianDataList.add(item)
                physicianDataList.addAll(response.data.physicianList!!)
                doctoradapter!!.notifyDataSetChanged()
                // Restores the saved physician now that the list holds entries to match against.
                setPhysician()
                // For role type 1 the logged-in user's own entry is forced and the spinner is
                // locked. The loop does not stop at a match, so a later match would replace an
                // earlier selection.
                if (Preferences.getData("_rolType", 0) == 1) {
                    // Set Doctor id from Login to DropDown
                    for (physicianBasicInfo in physicianDataList) {
                        if (Preferences.getData(
                                "user_id",
                                ""
                            ) == physicianBasicInfo.physicianId
                        ) {
                            findViewById<Spinner>(R.id.sp_physician).setSelection(
                                physicianDataList
                                    .indexOf(physicianBasicInfo)
                            )

                            // Disable Dropdown item
                            findViewById<Spinner>(R.id.sp_physician).setEnabled(false)
                        }
                    }
                }
            }
            4780 -> {
                val summaryDataResponse = result as SummaryDataResponse
                // A server error or empty data is dropped silently here, and the figures from the
                // previous summary stay on screen.
                if (summaryDataResponse.data == null || summaryDataResponse.error) return
                setDataToView(summaryDataResponse.data)
            }
        }
    }

    private fun setDataToView(summaryData: SummaryData?) {
        // The safe call plus toString turns a missing value, or a null summaryData, into the text
        // "null".
        findViewById<TextView>(R.id.tv_total_appointment).setText(summaryData?.totalAppointments.toString())
        findViewById<TextView>(R.id.tv_complete_appointment).setText(summaryData?.completedAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_cancel_appointment).setText(summaryData?.cancelledAppointments.toString())
        findViewById<TextView>(R.id.tv_pending_appointment).setText(summaryData?.pendingAppointments.toString())
        findViewById<TextView>(R.id.tv_online_appointment).setText(summaryData?.onlineAppointments.toString())
        findViewById<TextView>(R.id.tv_walking_appointment).setText(summaryData?.walkinAppointments.toString())
        findViewById<TextView>(R.id.tv_missed_appointment).setText(summaryData?.missedAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_not_processed_appt).setText(summaryData?.notProcessed.toString())
        findViewById<CustomFontTextView>(R.id.tv_amunt).setText(summaryData?.totalAccounts.toString())
        // When advanceCollected is null, the whole advance row is hidden instead of showing
        // "null"; a later summary with an advance shows it again.
        if (summaryData?.advanceCollected != null) {
            findViewById<LinearLayout>(R.id.lay_advance_amount).setVisibility(View.VISIBLE)
            findViewById<CustomFontTextView>(R.id.tv_advance).setText(summaryData.advanceCollected.toString())
        } else {
            findViewById<LinearLayout>(R.id.lay_advance_amount).setVisibility(View.GONE)
        }
        // The mr-prefixed fields fill a second set of views in the same order as the fields above.
        findViewById<CustomFontTextView>(R.id.tv_mr_total_appointment).setText(summaryData?.mrtotalAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_mr_complete_appointment).setText(summaryData?.mrcompletedAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_mr_cancel_appointment).setText(summaryData?.mrcancelledAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_mr_pending_appointment).setText(summaryData?.mrpendingAppointments.toString())
        findViewById<TextView>(R.id.tv_mr_online_appointment).setText(summaryData?.mronlineAppointments.toString())
        findViewById<TextView>(R.id.tv_mr_walking_appointment).setText(summaryData?.mrwalkinAppointments.toString())
        findViewById<TextView>(R.id.tv_mr_missed_appointment).setText(summaryData?.mrmissedAppointments.toString())
        findViewById<CustomFontTextView>(R.id.tv_mr_not_processed_appt).setText(summaryData?.mrnotProcessed.toString())
        findViewById<CustomFontTextView>(R.id.tv_mr_amunt).setText(summaryData?.mrtotalAccounts.toString())
    }

    override fun getScreenName(): String {
        return "summary"
    }
}
