/*
 * Shows a form for one physician time slot and sends it to the server as an update-slot request.
 * The slot's physician, appointment type, start and end date and time, maximum appointment count
 * and MR flag are all held in one `UpdateSlotData` object. On creation the adapters are attached
 * to empty lists. After `onCreate`, the clinic's physician list is loaded, either from saved data
 * or over the network. When that list arrives, it is rebuilt with a placeholder at index 0, and
 * the form is filled again so the physician spinner can match the slot's physician. Time values
 * come back from `PhysiciansAppointmentsActivity` through request codes 10 and 11. Submitting
 * first checks each field, then writes the form back into `updateSlotData`. A successful response
 * ends the screen with `RESULT_OK`.
 */
package com.raltatro.receptionists.Activity.update_slot

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.common.utils.CommonApiRequestGenerator
import com.raltatro.receptionists.Activity.AppBaseActivity
import com.raltatro.receptionists.R
import com.raltatro.receptionists.utils.ApiRequestGenerator
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import galbeza.framework.activity.PhysiciansAppointmentsActivity
import galbeza.framework.asyncmanager.HttpParamObject
import galbeza.framework.enums.AppointmentType
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.UpdateSlotData
import galbeza.framework.models.appointment.AppointmentData
import galbeza.framework.models.clinics.GetClinicPhysicianResponse
import galbeza.framework.models.clinics.PhysicianBasicInfo
import galbeza.framework.utility.ClinicTimingUtil
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils
import galbeza.framework.widgets.CustomFontCheckBox
import galbeza.framework.widgets.CustomFontTextInputEditText

class ChangeSlotLimitActivity : AppBaseActivity() {

    /**
     * The slot being edited, taken from the "update_slot" extra, or a blank instance made by
     * `setDataToView`; `submitData` fills it from the form and sends it as the request.
     */
    private var updateSlotData: UpdateSlotData? = null
    /**
     * Backs the physician spinner, so a spinner position is an index into this list; once loaded,
     * index 0 is a nameless "Select Physician" placeholder.
     */
    private var physicianDataList = ArrayList<PhysicianBasicInfo>()
    private var doctoradapter: ArrayAdapter<PhysicianBasicInfo>? = null
    /**
     * The fixed order ALL, IN_CLINIC, REMOTE is what maps spinner positions to types in the
     * listener and in `selectStartTime`.
     */
    private val appointmentTypeList = ArrayList<AppointmentType>()
    private var appointmentTypeArrayAdapter: ArrayAdapter<AppointmentType>? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.activity_update_slot)
        // The title depends on `updateSlotData` already holding a `physicianSlotId` when this
        // runs; if it is still null, the "Change Slot Limit" title is used.
        if (this.updateSlotData?.physicianSlotId != null)
            this.initToolBar("Update slot limit")
        else
            this.initToolBar("Change Slot Limit")
        // At this point the physician list is still empty, so `setDataToView` cannot select a
        // physician yet; it is run again once the list loads.
        setDataToView()
        setPhysicianAdapter()
        setAppointmentTypeAdapter()
        setOnClickListener(R.id.btn_submit, com.common.R.id.et_starting_time, com.common.R.id.et_end_time, com.common.R.id.et_start_date, com.common.R.id.et_end_date)
    }

    /**
     * Copies an existing slot into the form, or creates an empty `UpdateSlotData` when there is no
     * start time. In both cases it then builds a `ClinicTimingUtil` over the week view with the
     * current data.
     */
    private fun setDataToView() {
        if (updateSlotData?.startDateTime != null) {
            if (updateSlotData!!.physicianSlotId != null)
                this.setText("Update slot limit", R.id.btn_submit)
            val cb = findViewById<CustomFontCheckBox>(R.id.cb_is_mr)
            cb.isChecked = updateSlotData!!.isMR
            val startTime = updateSlotData!!.startDateTime.toString()
            val endTime = updateSlotData!!.endDateTime.toString()
            // The stored date-times are expected as "date time marker" separated by single spaces,
            // for example "dd-MM-yyyy hh:mm AM" giving three tokens: the date, "hh:mm" and "AM".
            // Only `ParseException` is caught below, so fewer than three tokens is not handled
            // here.
            val startSplit: List<String> = startTime.split(" ")
            val endSplit: List<String> = endTime.split(" ")
            var startDate: Date
            var endDate: Date

            try {
                // Parsing and reformatting with the same pattern turns the date token into a
                // `Date` and back, so a token that does not match "dd-MM-yyyy" throws and leaves
                // all four fields empty.
                startDate = RaltatroDateUtils.parseDate(startSplit[0], "dd-MM-yyyy")
                endDate = RaltatroDateUtils.parseDate(endSplit[0], "dd-MM-yyyy")
                findViewById<CustomFontTextInputEditText>(R.id.et_start_date).setText(RaltatroDateUtils.formatDate(startDate, "dd-MM-yyyy"))
                findViewById<CustomFontTextInputEditText>(R.id.et_end_date).setText(RaltatroDateUtils.formatDate(endDate, "dd-MM-yyyy"))
                findViewById<CustomFontTextInputEditText>(R.id.et_starting_time).setText("${startSplit[1]} ${startSplit[2]}")
                findViewById<CustomFontTextInputEditText>(R.id.et_end_time).setText("${endSplit[1]} ${endSplit[2]}")
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // This finds a match only after the physician list has loaded. On the first call from
            // `onCreate` the list is empty and the loop does nothing.
            for (data in physicianDataList) {
                if (updateSlotData!!.physicianId != null) {
                    if (updateSlotData!!.physicianId == data.physicianId) {
                        val physicianSpinner: Spinner = findViewById(R.id.sp_physician)
                        physicianSpinner.setSelection(physicianDataList.indexOf(data))
                    }
                }
            }
            // A code that `findByCode` maps to a type not in `appointmentTypeList` gives an index
            // of -1 here.
            val appointmentType = AppointmentType.findByCode(updateSlotData!!.appointmentType)
            val spAppointmentType: Spinner = findViewById(R.id.sp_appointment_type)
            spAppointmentType.setSelection(appointmentTypeList.indexOf(appointmentType))
            // The limit is written only when present, so a new slot leaves the field empty and
            // `submitData` will ask for it.
            if (updateSlotData!!.maxSlotAppointments != null) {
                val et_max_appointment: CustomFontTextInputEditText = findViewById(R.id.et_max_appointment)
                et_max_appointment.setText(updateSlotData?.maxSlotAppointments.toString())
            }

        } else {
            updateSlotData = UpdateSlotData()
        }
        ClinicTimingUtil(findViewById(R.id.weekview), updateSlotData!!)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.btn_submit) {
            submitData()
        } else if (id == com.common.R.id.et_starting_time) {
            selectStartTime()
        } else if (id == com.common.R.id.et_end_time) {
            selectEndTime()
        } else if (id == com.common.R.id.et_start_date) {
            selectStartDate()
        } else if (id == com.common.R.id.et_end_date) {
            selectEndDate()
        }
    }

    /**
     * Reads the slot passed in under "update_slot"; the cast requires that extra to hold an
     * `UpdateSlotData`.
     */
    override fun loadBundle(bundle: Bundle) {
        updateSlotData = bundle.getSerializable("update_slot") as UpdateSlotData
    }

    fun setPhysicianAdapter() {
        // Every selection, including the automatic one when the adapter is attached or
        // `setSelection` is called, saves that physician's id in Preferences; `setPhysician` reads
        // it back.
        findViewById<Spinner>(R.id.sp_physician).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectPhysician(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        doctoradapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, physicianDataList)
        doctoradapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.sp_physician).adapter = doctoradapter
        // Restores the last saved physician; with the list still empty this has no effect until
        // the load result calls it again.
        setPhysician()
    }


    /**
     * Selects the physician whose id was last saved under "selected_physician_id". It stops at the
     * first match and does nothing if no id is saved or none matches.
     */
    private fun setPhysician() {
        val physicianId = Preferences.getData("selected_physician_id", "")
        if (physicianId == null || physicianId!!.isEmpty())
            return
        for (physician in physicianDataList) {
            if (physicianId == physician.physicianId) {
                findViewById<Spinner>(R.id.sp_physician).setSelection(physicianDataList!!.indexOf(physician))
                return
            }
        }
    }

    private fun selectPhysician(position: Int) {
        val data = physicianDataList!![position]
        Preferences.saveData("selected_physician_id", data.physicianId)
    }

    /**
     * Each selection writes the chosen type into `updateSlotData`. ALL is stored as a null
     * `appointmentType`, and the other two are stored as their own codes.
     */
    private fun setAppointmentTypeAdapter() {
        appointmentTypeList.add(AppointmentType.ALL)
        appointmentTypeList.add(AppointmentType.IN_CLINIC)
        appointmentTypeList.add(AppointmentType.REMOTE)
        findViewById<Spinner>(R.id.sp_appointment_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var type = appointmentTypeList[position]
                if (updateSlotData != null) {
                    when (type) {
                        AppointmentType.ALL -> {
                            updateSlotData?.appointmentType = null
                        }
                        AppointmentType.REMOTE -> {
                            updateSlotData?.appointmentType = AppointmentType.REMOTE.appointmentType
                        }
                        AppointmentType.IN_CLINIC -> {
                            updateSlotData?.appointmentType = AppointmentType.IN_CLINIC.appointmentType
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        appointmentTypeArrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, appointmentTypeList)
        appointmentTypeArrayAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.sp_appointment_type).adapter = appointmentTypeArrayAdapter
    }

    /**
     * The picker starts at today. `minDate` is set to the current moment, so earlier days cannot
     * be picked. The chosen day is written into the same `Calendar` and formatted as "dd-MM-yyyy",
     * the pattern `setDataToView` parses.
     */
    fun selectStartDate() {
        val c: Calendar = Calendar.getInstance()
        val mYear: Int = c.get(Calendar.YEAR)
        val mMonth: Int = c.get(Calendar.MONTH)
        val mDay: Int = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    c.set(year, monthOfYear, dayOfMonth)
                    findViewById<CustomFontTextInputEditText>(R.id.et_start_date).setText(RaltatroDateUtils.formatDate(c.time, "dd-MM-yyyy"))
                }, mYear, mMonth, mDay)
        // `minDate` is read from `c` before the listener runs, so it is the time the dialog
        // opened.
        datePickerDialog.datePicker.minDate = c.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Same as `selectStartDate`, but it fills the end-date field. The end date is not checked
     * against the start date here.
     */
    fun selectEndDate() {
        val c: Calendar = Calendar.getInstance()
        val mYear: Int = c.get(Calendar.YEAR)
        val mMonth: Int = c.get(Calendar.MONTH)
        val mDay: Int = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    c.set(year, monthOfYear, dayOfMonth)

                    findViewById<CustomFontTextInputEditText>(R.id.et_end_date).setText(RaltatroDateUtils.formatDate(c.time, "dd-MM-yyyy"))
                }, mYear, mMonth, mDay)
        datePickerDialog.datePicker.minDate = c.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Opens the appointments screen in slot-picking mode for the chosen start date. It passes the
     * selected appointment type's code, and the picked time returns through request code 10.
     */
    private fun selectStartTime() {
        val bundle = Bundle()
        bundle.putBoolean("SELECT_SLOT", true)
        bundle.putString("DATE", findViewById<CustomFontTextInputEditText>(R.id.et_start_date).text.toString())
        val appointmentData = AppointmentData()
        val appointmentType = appointmentTypeList[findViewById<Spinner>(R.id.sp_appointment_type).selectedItemPosition].appointmentType
        appointmentData.appointmentType = appointmentType
        bundle.putSerializable("appointment_data", appointmentData)
        startNextActivityForResult(bundle, PhysiciansAppointmentsActivity::class.java, 10)
    }

    /**
     * Request codes 10 and 11 match `selectStartTime` and `selectEndTime`. The picked value is
     * read from the "SELECTED" extra, and any result other than `RESULT_OK` leaves the fields
     * unchanged.
     */
    override fun onActivityResult(code: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(code, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (code) {
                10 -> {
                    findViewById<CustomFontTextInputEditText>(R.id.et_starting_time).setText(data!!.getStringExtra("SELECTED"))
                }

                11 -> {
                    findViewById<CustomFontTextInputEditText>(R.id.et_end_time).setText(data!!.getStringExtra("SELECTED"))
                }
            }
        }
    }

    /**
     * Unlike the start picker, this sets "SELECT_END_SLOT", uses the end date and sends no
     * appointment data. Its result returns through request code 11.
     */
    private fun selectEndTime() {
        val bundle = Bundle()
        bundle.putBoolean("SELECT_SLOT", true)
        bundle.putBoolean("SELECT_END_SLOT", true)
        bundle.putString("DATE", findViewById<CustomFontTextInputEditText>(R.id.et_end_date).text.toString())
        startNextActivityForResult(bundle, PhysiciansAppointmentsActivity::class.java, 11)
    }

    /**
     * Checks each field in on-screen order and stops at the first missing one with a toast. Only
     * when all are filled does it copy the form into `updateSlotData` and send request 4782.
     */
    private fun submitData() {
        val httpParamObject: HttpParamObject
        val doctor = physicianDataList.getOrNull(findViewById<Spinner>(R.id.sp_physician).selectedItemPosition)
        // An entry without a physicianId, such as the index 0 placeholder, or no entry while the
        // list has not loaded, counts as no selection.
        if (doctor?.physicianId != null)
            updateSlotData?.physicianId = doctor.physicianId
        else {
            showToast("Please Select physician")
            return
        }
        if (findViewById<CustomFontTextInputEditText>(R.id.et_start_date).text.toString().isEmpty()) {
            showToast("Please select start date")
            return
        }
        if (findViewById<CustomFontTextInputEditText>(R.id.et_starting_time).text.toString().isEmpty()) {
            showToast("Please select start time")
            return
        }
        if (findViewById<CustomFontTextInputEditText>(R.id.et_end_date).text.toString().isEmpty()) {
            showToast("Please select end date")
            return
        }
        if (findViewById<CustomFontTextInputEditText>(R.id.et_end_time).text.toString().isEmpty()) {
            showToast("Please select end time")
            return
        }
        if (findViewById<CustomFontTextInputEditText>(R.id.et_max_appointment).text.toString().isEmpty()) {
            showToast("Please enter Max Slot Appoinments")
            return
        }
        if (updateSlotData != null)
            // The clinic id always comes from the currently saved clinic, not from the slot that
            // was passed in.
            updateSlotData!!.clinicId = Preferences.getData("selected_clinic_id", "");

        // Joining date and time with one space rebuilds the "date time marker" shape that
        // `setDataToView` splits. For example, "dd-MM-yyyy" plus "hh:mm AM" gives three tokens.
        updateSlotData?.startDateTime = findViewById<CustomFontTextInputEditText>(R.id.et_start_date).text.toString().trim() +
                " " +
                findViewById<CustomFontTextInputEditText>(R.id.et_starting_time).text.toString().trim()
        updateSlotData?.endDateTime = findViewById<CustomFontTextInputEditText>(R.id.et_end_date).text.toString().trim() +
                " " +
                findViewById<CustomFontTextInputEditText>(R.id.et_end_time).text.toString().trim()
        // `toInt()` throws on anything that is not a whole number within `Int` range; the only
        // check above is that the field is not empty.
        updateSlotData?.maxSlotAppointments = findViewById<CustomFontTextInputEditText>(R.id.et_max_appointment).text.toString().toInt()
        updateSlotData?.isMR = findViewById<CustomFontCheckBox>(R.id.cb_is_mr).isChecked
        httpParamObject = ApiRequestGenerator.updateSlot(updateSlotData)
        executeTask(4782, httpParamObject)
    }

    /**
     * `onPostCreate` runs after `onCreate`, so `doctoradapter` already exists when the physician
     * result calls `notifyDataSetChanged` on it.
     */
    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        getPhysiciansByClinic()
    }


    /**
     * If a physician list is saved for the current clinic, it is handed straight to
     * `onPostExecute` as request 167 without a network call.
     */
    fun getPhysiciansByClinic() {
        val clinicId = Preferences.getData("selected_clinic_id", "")
        val saveDocData = GetClinicPhysicianResponse.getSavedData(clinicId)
        if (saveDocData != null) {
            onPostExecute(saveDocData, 167)
            return
        }
        executeTask(167, CommonApiRequestGenerator.getPhysicianList())
    }

    /**
     * A null result shows a server-error toast for every request code. Code 167 is the physician
     * list, and 4782 is the slot update sent by `submitData`.
     */
    public override fun onPostExecute(obj: Any?, requestCode: Int, vararg objects: Any) {
        super.onPostExecute(obj, requestCode, *objects)
        if (obj == null) {
            showToast(getString(R.string.server_error))
            return
        }
        when (requestCode) {
            167 -> {
                val response = obj as GetClinicPhysicianResponse
                if (response.error || response.data == null) {
                    showToast(response.message)
                    return
                }
                // Clearing and re-adding keeps the placeholder at index 0. This keeps spinner
                // positions equal to list indexes for `selectPhysician` and `submitData`.
                physicianDataList!!.clear()
                val data = PhysicianBasicInfo()
                data.name = "Select Physician"
                physicianDataList!!.add(data)
                physicianDataList!!.addAll(response.data!!.physicianList!!)
                doctoradapter!!.notifyDataSetChanged()
                // `setPhysician` first restores the saved physician. `setDataToView` then
                // overrides it with the slot's own physician when the slot has a start time.
                setPhysician()
                setDataToView()
                // Physicians (role type 1) may only edit their own slots
                if (Preferences.getData("_rolType", 0) == 1) {
                    // This runs last, so for role 1 it wins over both selections above, and the
                    // disabled spinner keeps the user's own entry for submission.
                    for (data in physicianDataList) {
                        if (Preferences.getData("user_id", "") == data.physicianId) {
                            findViewById<Spinner>(R.id.sp_physician).setSelection(physicianDataList!!.indexOf(data))
                            findViewById<Spinner>(R.id.sp_physician).setEnabled(false)
                        }
                    }
                }
            }
            4782 -> {
                val apiResponse = obj as BaseApiResponse
                // On success, the server message is shown and `RESULT_OK` tells the caller to
                // refresh. On error, the form stays open so the user can change it and submit
                // again.
                if (!apiResponse.error) {
                    showToast(apiResponse.message)
                    setResult(Activity.RESULT_OK)
                    this.finish()
                } else {
                    showToast(apiResponse.message)
                    return
                }
            }
        }
    }

    override fun getScreenName(): String {
        return "update slot screen"
    }
}
