/*
 * Lets the user pick prescription filters and sends them back to the caller as RESULT_OK intent
 * extras. Earlier filter values come in through loadBundle, and setDataToViews writes them into
 * the fields during onCreate. The physician spinner is bound in onCreate to physicianDataList
 * while that list is still empty, then filled when the task 167 response arrives, with an "All
 * Physician" entry always at index 0. Choosing a date fills a field as dd-MM-yyyy text, and Apply
 * packs the fields, radio choices and spinner choice into a bundle.
 */
package com.common.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner

import com.common.R
import com.common.utils.CommonApiRequestGenerator
import com.google.android.material.textfield.TextInputEditText

import java.util.Calendar

import galbeza.framework.activity.BaseActivity
import galbeza.framework.models.clinics.GetClinicPhysicianResponse
import galbeza.framework.models.clinics.PhysicianBasicInfo
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils
import galbeza.framework.widgets.CustomFontRadio

class PrescriptionFilterActivity : BaseActivity() {
    /**
     * onCreate reads this only once, so changing it after that does not show or hide the
     * appointment type layout.
     */
    var isShowAppointmentType: Boolean = false
        set(showAppointmentType) {
            field = showAppointmentType
        }
    /**
     * 0 until a radio button is picked, then 1 for in-clinic or 2 for remote.
     */
    private var appointmentType: Int = 0

    lateinit var etFromDate: TextInputEditText
    lateinit var etToDate: TextInputEditText
    lateinit var etName: TextInputEditText
    lateinit var etPhoneNumber: TextInputEditText

    var patientName: String? = null
    var fromDate: String? = null
    var toDate: String? = null
    private var doctoradapter: ArrayAdapter<PhysicianBasicInfo>? = null
    /**
     * Spinner positions index straight into this list, with the placeholder at position 0 once
     * physicians have loaded.
     */
    var physicianDataList = ArrayList<PhysicianBasicInfo>()
    private var spSelectPhysician: Spinner? = null

    fun getAppointmentType(): Int {
        return appointmentType
    }

    fun setAppointmentType(appointmentType: Int) {
        this.appointmentType = appointmentType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prescription_filter)
        initToolBar("Filter Prescription")
        if (isShowAppointmentType)
            findViewById<LinearLayout>(R.id.lay_appointment_type).visibility = View.VISIBLE
        etFromDate = findViewById(R.id.et_from_date)
        etToDate = findViewById(R.id.et_to_date)
        etName = findViewById(R.id.et_patient_name)
        etPhoneNumber = findViewById(R.id.et_phone_no)
        spSelectPhysician = findViewById(R.id.sp_physician)
        // The adapter holds a reference to physicianDataList, so filling that list later and
        // calling notifyDataSetChanged updates the spinner.
        setPhysicianAdapter()

        setDataToViews()
        setOnClickListener(R.id.et_from_date, R.id.et_to_date, R.id.btn_apply)
        val radioGroup = findViewById<RadioGroup>(R.id.myRadioGroup)

        // Ids other than the two listed leave appointmentType as it was.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_inclinic -> appointmentType = 1
                R.id.rb_remote -> appointmentType = 2
            }
        }

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        getPhysiciansByClinic()
    }

    private fun setDataToViews() {
        setText(patientName, R.id.et_patient_name)
        setText(fromDate, R.id.et_from_date)
        setText(toDate, R.id.et_to_date)
    }

    override fun loadBundle(bundle: Bundle?) {
        // Missing keys fall back to empty strings, and a null bundle leaves the three fields null.
        patientName = bundle?.getString("patient_name", "")
        fromDate = bundle?.getString("from_date", "")
        toDate = bundle?.getString("to_date", "")
        // The !! means this throws when the bundle is null.
        isShowAppointmentType = bundle!!.getBoolean("hide_appointment_type", false)
    }

    fun getPhysiciansByClinic() {
        executeTask(167, CommonApiRequestGenerator.getPhysicianList())
    }

    fun setPhysicianAdapter() {
        // simple_list_item_1 shows each PhysicianBasicInfo through its toString.
        doctoradapter = ArrayAdapter<PhysicianBasicInfo>(this, android.R.layout.simple_list_item_1, physicianDataList)
        doctoradapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spSelectPhysician?.adapter = doctoradapter
        Log.d("selectedposition", spSelectPhysician?.selectedItemPosition.toString())
    }

    private fun selectFromDate() {
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        // The dialog opens on today's date, and the listener's year parameter shadows the local
        // one. monthOfYear is zero-based, so a value of 2 is formatted as 03.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar.set(year, monthOfYear, dayOfMonth)
            etFromDate.setText(RaltatroDateUtils.formatDate(calendar.time, "dd-MM-yyyy"))
            // When no end date has been chosen yet, it takes the start date, giving a one-day
            // range by default.
            if (etToDate.text.toString().isEmpty())
                etToDate.setText(etFromDate.text)
        }, year, month, day)
        datePickerDialog.show()
    }

    private fun selectToDate() {
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar.set(year, monthOfYear, dayOfMonth)
            etToDate.setText(RaltatroDateUtils.formatDate(calendar.time, "dd-MM-yyyy"))
        }, year, month, day)

        datePickerDialog.show()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.et_from_date) {
            selectFromDate()
        }

        if (id == R.id.et_to_date) {
            selectToDate()
        }

        // patient_name, from_date and to_date use the same keys that loadBundle reads, so the
        // values can be passed back in when the screen is opened again.
        if (id == R.id.btn_apply) {
            val bundle: Bundle = Bundle()
            bundle.putString("patient_name", etName.text.toString())
            bundle.putString("from_date", etFromDate.text.toString())
            bundle.putString("to_date", etToDate.text.toString())
            bundle.putBoolean("mr_visit", (findViewById<CustomFontRadio>(R.id.rb_show_visitors)).isChecked)
            bundle.putString("phone_number", etPhoneNumber.text.toString())
            // Position 0 is the "All Physician" placeholder and -1 means nothing is selected; both
            // send a null id.
            if (spSelectPhysician!!.selectedItemPosition <= 0)
                bundle.putString("selected_physician_id", null)
            else
                bundle.putString("selected_physician_id", physicianDataList[spSelectPhysician!!.selectedItemPosition].physicianId)
            // Sends 0 when neither radio button was checked.
            bundle.putInt("selected_appointment_type_id", appointmentType)
            val intent: Intent = Intent()
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(response, taskCode, *params)

        // A null response only shows the error toast and leaves the spinner list unchanged.
        if (response == null) {
            showToast(getString(R.string.server_error))
            return
        }
        when (taskCode) {
            167 -> {
                val getPhysicianResponse = response as GetClinicPhysicianResponse
                if (!getPhysicianResponse.error) {
                    // The list is rebuilt only when data is present, with a placeholder that has
                    // just a name put first so that position 0 stands for no particular physician.
                    if (getPhysicianResponse.data != null) {
                        physicianDataList.clear()
                        val physicianBasicInfo = PhysicianBasicInfo()
                        physicianBasicInfo.name = "All Physician"
                        physicianDataList.add(physicianBasicInfo)
                        physicianDataList.addAll(getPhysicianResponse.data.physicianList)
                        doctoradapter!!.notifyDataSetChanged()

                        // For role 1, the spinner is moved to the entry whose physicianId equals
                        // the stored user_id and then disabled. If several entries match, the last
                        // one stays selected.
                        if (Preferences.getData("_rolType", 0) == 1) {
                            for (physicanObj in physicianDataList) {
                                if (Preferences.getData("user_id", "") == physicanObj.physicianId) {
                                    spSelectPhysician!!.setSelection(physicianDataList.indexOf(physicanObj))
                                    spSelectPhysician!!.isEnabled = false
                                }
                            }

                        }
                    }
                } else
                    showToast(getPhysicianResponse.message)
            }
        }
    }
}
