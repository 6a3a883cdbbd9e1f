/*
 * Shows one day's follow-ups as an expandable list, with one group per physician and that
 * physician's patients as children, and lets the receptionist act on each patient. The chosen day
 * lives in calendar. The arrows, the date picker and the menu change it, write it to tv_date and
 * call getAllFollowUps, and onPostCreate makes the first load. Replies arrive in onPostExecute by
 * task code: 4773 refills followupList, which the inner adapter reads directly; 4774 reloads after
 * a skip; 496 and 4171 open a print view. The row popup stores the chosen prescription in
 * prescriptionData before sending 496 or 4171, because those reply branches print from that field.
 */
package com.raltatro.receptionists.Activity

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.common.activities.PrintWebViewActivity
import com.common.activities.queue.UpdatePatientActivity
import com.common.models.billing.BillTemplateResponse
import com.common.models.prescription.GetPrescriptionListResponse
import com.common.models.prescription.PrescriptionTemplateResponse
import com.common.utils.CommonApiRequestGenerator
import com.common.utils.PrintUtil
import com.raltatro.receptionists.R
import com.raltatro.receptionists.utils.ApiRequestGenerator

import java.util.Calendar

import galbeza.framework.activity.FileUploadActivity
import galbeza.framework.activity.PhysiciansAppointmentsActivity
import galbeza.framework.asyncmanager.HttpParamObject
import galbeza.framework.enums.AppointmentType
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.appointment.AppointmentData
import galbeza.framework.models.appointment.RequestedAppointmentData
import galbeza.framework.models.patient.PatientData
import galbeza.framework.models.prescriptions.PrescriptionData
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils
import galbeza.framework.utility.Util
import galbeza.framework.widgets.CustomFontTextView

/**
 * Acts as its own group-click listener and options-menu item listener, so both callbacks below run
 * on this instance.
 */
class FollowUpsActivity : AppBaseActivity(), ExpandableListView.OnGroupClickListener,
    MenuItem.OnMenuItemClickListener {

    private lateinit var expandableListView: ExpandableListView
    /**
     * Replaced in setAdapter before it is attached, so the notifyDataSetChanged calls reach the
     * adapter the list view actually uses.
     */
    private var expandableListAdapter = ExpandableListAdapter()
    /**
     * One entry per physician group, and each entry's prescriptions supply that group's patients;
     * only the 4773 branch clears and refills it.
     */
    val followupList = ArrayList<PrescriptionData>()
    /**
     * The selected day; it starts at today, and every follow-up request formats it as dd-MM-yyyy.
     */
    val calendar = Calendar.getInstance()
    /**
     * The prescription last picked from a row popup; the 496 and 4171 reply branches read it
     * instead of anything carried with the request.
     */
    var prescriptionData = PrescriptionData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_ups)
        initToolBar(R.string.follow_up)

        // Shows today's date before the first load, which onPostCreate starts.
        val dateString = RaltatroDateUtils.formatDate(
            calendar.time,
            "dd-MM-yyyy"
        )
        findViewById<CustomFontTextView>(R.id.tv_date).text = dateString

        // Pulling down reloads the same day without moving calendar.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            getAllFollowUps()
        }
        // Must run before any group row is drawn, because getGroupView reads the lateinit
        // expandableListView assigned there.
        setAdapter()
        setOnClickListener(R.id.tv_date, R.id.iv_left, R.id.iv_right)
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_date -> {
                selectDate()
            }
            R.id.iv_left -> {
                // Calendar.add rolls over month and year boundaries, e.g. 01-03-2024 minus one day
                // gives 29-02-2024.
                calendar.add(Calendar.DATE, -1)
                val dateString = RaltatroDateUtils.formatDate(
                    calendar.time,
                    "dd-MM-yyyy"
                )
                findViewById<CustomFontTextView>(R.id.tv_date).text = dateString
                getAllFollowUps()
            }
            R.id.iv_right -> {
                calendar.add(Calendar.DATE, 1)
                val dateString = RaltatroDateUtils.formatDate(
                    calendar.time,
                    "dd-MM-yyyy"
                )
                findViewById<CustomFontTextView>(R.id.tv_date).text = dateString
                getAllFollowUps()
            }

        }
    }

    private fun setAdapter() {
        expandableListView = findViewById(R.id.exp_lv)
        expandableListAdapter = ExpandableListAdapter()
        expandableListView.setAdapter(expandableListAdapter)
        expandableListView.setOnGroupClickListener(this)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.dr_unavaliability_menu, menu)
        // setVisible returns the same MenuItem, so unavailabilityItem is the hidden
        // record_unavailability entry; only pick_date is visible.
        val unavailabilityItem = menu.findItem(R.id.record_unavailability).setVisible(false)
        menu.findItem(R.id.pick_date).setOnMenuItemClickListener(this)
        unavailabilityItem.setOnMenuItemClickListener(this)
        return true
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pick_date -> {
                selectDate()

            }
        }
        // Returns the base onOptionsItemSelected result rather than a fixed true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The picker always opens on today's date, not the one in calendar. The chosen day is then
     * copied into calendar.
     */
    private fun selectDate() {
        val mYear: Int
        val mMonth: Int
        val mDay: Int
        val mcurrentDate: Calendar = Calendar.getInstance()
        mYear = mcurrentDate.get(Calendar.YEAR)
        mMonth = mcurrentDate.get(Calendar.MONTH)
        mDay = mcurrentDate.get(Calendar.DATE)

        val mDatePicker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { datePicker, selectedyear, selectedmonth, selectedday ->
            mcurrentDate.set(selectedyear, selectedmonth, selectedday)
            // Copies the time into the existing calendar instead of replacing it, so the val
            // shared with the arrows and requests stays the same object.
            calendar.time = mcurrentDate.time
            val dateString = RaltatroDateUtils.formatDate(
                calendar.time,
                "dd-MM-yyyy"
            )

            findViewById<CustomFontTextView>(R.id.tv_date).text = dateString
            getAllFollowUps()

        }, mYear, mMonth, mDay)
        mDatePicker.show()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has found the views and attached the adapter, so the first reply has
        // a list to refresh.
        getAllFollowUps()
    }

    /**
     * Always requests the day held in calendar, formatted as dd-MM-yyyy, e.g. 05-03-2024. Code 4773
     * routes the reply to the matching onPostExecute branch.
     */
    private fun getAllFollowUps() {
        val date =
            RaltatroDateUtils.formatDate(
                calendar.time,
                "dd-MM-yyyy"
            )
        val params = ApiRequestGenerator.getFollowupByDate(date)
        executeTask(4773, params)
    }

    override fun showProgressDialog() {
        // This override and hideProgressBar turn the base class's progress hooks into the
        // pull-to-refresh spinner instead of a dialog.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
    }

    override fun hideProgressBar() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(response, taskCode, *params)
        // A null reply shows a server error and skips every branch, so the list keeps whatever it
        // showed before.
        if (response == null) {
            showToast(R.string.server_error)
            return
        }
        when (taskCode) {
            4773 -> {
                val getPrescriptionListResponse: GetPrescriptionListResponse =
                    response as GetPrescriptionListResponse
                // Cleared before the error check, so an error reply leaves an empty list; both
                // branches notify so the view matches the cleared or refilled data.
                followupList.clear()
                if (!getPrescriptionListResponse.error) {
                    followupList.addAll(getPrescriptionListResponse.data)
                    expandableListAdapter.notifyDataSetChanged()
                } else {
                    expandableListAdapter.notifyDataSetChanged()
                    showToast(getPrescriptionListResponse.message)
                }
            }

            4774 -> {
                val baseApiResponse: BaseApiResponse = response as BaseApiResponse
                if (!baseApiResponse.error) {
                    showToast(baseApiResponse.message)
                    // After a successful skip, the current day is fetched again so the list
                    // reflects the changed status.
                    getAllFollowUps()
                } else {
                    showToast(baseApiResponse.message)
                }
            }

            496 -> {

                val prescriptionTemplateResponse: PrescriptionTemplateResponse =
                    response as PrescriptionTemplateResponse
                val templateData = prescriptionTemplateResponse.data
                if (prescriptionTemplateResponse.error) {
                    showToast(prescriptionTemplateResponse.message)
                    return
                }
                // A prescription that already carries both htmlData and style is printed from
                // those; the fetched template is used only when either is null, and if its body is
                // also null nothing opens.
                if (prescriptionData.htmlData != null && prescriptionData.style != null) {
                    val htmlData = "<body>" + prescriptionData.htmlData + "</body>"
                    PrintWebViewActivity.startActivity(this, prescriptionData.style, htmlData)

                } else if (templateData.body != null) {

                    // Fills the physician's template with this prescription's data in the
                    // prescription's language, overwriting the body held in the reply object.
                    templateData.body = PrintUtil.replacePrescriptionData(
                        prescriptionData,
                        templateData.body,
                        prescriptionData.languageCode
                    )
                    PrintWebViewActivity.startActivity(
                        this,
                        templateData.style,
                        templateData.body
                    )
                }
            }

            4171 -> {
                val billTemplateResponse: BillTemplateResponse = response as BillTemplateResponse
                if (!billTemplateResponse.error) {
                    // Wraps the bill's style and body in one HTML document before the viewport
                    // width is replaced.
                    var htmlString = "<!DOCTYPE html>" + "<html lang='en'>" +
                            billTemplateResponse.data.getStyle() + billTemplateResponse.data.getBody() + "</html>"

                    // Use a fixed viewport width for the printed bill
                    htmlString = htmlString.replaceFirst(
                        "<meta name='viewport' content='width=device-width'>",
                        "<meta name='viewport' content='width=720'>",
                        false
                    )
                    // Passes along the prescription stored by the view_bill action together with
                    // the bill HTML.
                    PrintWebViewActivity.startActivity(
                        this,
                        htmlString,
                        prescriptionData
                    )
                } else {
                    showToast(billTemplateResponse.message)
                }
            }
        }
    }

    fun getPrescriptionBill(billId: String?) {
        // billId is null when the chosen prescription has no billData.
        val params: HttpParamObject = CommonApiRequestGenerator.getPrescriptionBillHtml(billId)
        executeTask(4171, params)
    }

    private fun changeFollowupSatus(prescriptionId: String?) {
        // A new local object shadows the field, so only the id and the status are sent, and the
        // selected prescriptionData is left unchanged.
        val prescriptionData = PrescriptionData()
        // Status 3 marks the follow-up as skipped
        prescriptionData.followupStatus = 3
        prescriptionData.prescriptionId = prescriptionId
        val httpParamObject = ApiRequestGenerator.changeFollowUpStatus(prescriptionData)
        executeTask(4774, httpParamObject)
    }

    fun getTemplateData(prescriptionData: PrescriptionData) {
        // Fetches the template of the prescription's physician; the prescription also goes to
        // executeTask, but the 496 branch reads the field set by the popup.
        val httpParams: HttpParamObject = CommonApiRequestGenerator.getPrescriptionTemplate(
            prescriptionData.physicianData.physicianId
        )
        executeTask(
            496,
            httpParams, prescriptionData
        )
    }

    /**
     * Reads followupList directly, so it only needs notifyDataSetChanged after that list changes.
     */
    inner class ExpandableListAdapter : BaseExpandableListAdapter() {
        override fun getGroupCount(): Int {
            return followupList.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // Uses the server's itemCount, while getChild indexes prescriptions, so each child
            // position below this count is looked up in that list.
            return followupList.get(groupPosition).itemCount
        }

        override fun getGroup(groupPosition: Int): PrescriptionData {
            return followupList[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): PatientData? {
            return getGroup(groupPosition)?.prescriptions?.get(childPosition)?.patientData
        }

        /**
         * Positions serve as ids, and hasStableIds is false, since each load replaces the whole
         * list.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            // Reuses a recycled row when the list offers one and inflates a new one only
            // otherwise.
            var row: View? = convertView
            if (row == null) {
                val inflater = LayoutInflater.from(this@FollowUpsActivity)
                row = inflater.inflate(R.layout.row_follow_up_physician, null, false)
            }
            val tvPhysicianName = row!!.findViewById<TextView>(R.id.tv_dr_name)
            val tvPhysicianSpecility = row.findViewById<TextView>(R.id.tv_dr_spcl)
            val ivPhysicianImg = row.findViewById<ImageView>(R.id.iv_dr_profile)
            val ivArrow = row.findViewById<ImageView>(R.id.iv_arrow)
            val imageUrl = getGroup(groupPosition)?.physicianData?.profile?.imageUrl
            val gender = getGroup(groupPosition)?.physicianData?.profile?.gender
            Util.setUserImage(imageUrl, ivPhysicianImg, gender)

            // Appends the group's prescription count to the physician name, e.g. a group with
            // three prescriptions ends in "( 3 )".
            tvPhysicianName.text =
                getGroup(groupPosition)?.physicianData?.profile?.salutationName +
                "( " + (getGroup(groupPosition)?.prescriptions?.size) + " )"

            tvPhysicianSpecility.text =
                getGroup(groupPosition)?.physicianData?.education?.specializationListToString
            // Turns the arrow upside down for an expanded group; 360 degrees leaves it in its
            // normal orientation.
            if (expandableListView.isGroupExpanded(groupPosition)) {
                ivArrow.rotation = 180f
            } else {
                ivArrow.rotation = 360f

            }

            return row
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // May be null, in which case the name stays empty and the actions below receive a null
            // patient.
            val patientData: PatientData? = getChild(groupPosition, childPosition)
            var convertView = convertView
            if (convertView == null) {
                val inflater = LayoutInflater.from(this@FollowUpsActivity)
                convertView = inflater.inflate(R.layout.row_my_follow_up_patients, null, false)
            }
            val tvPatientName =
                convertView!!.findViewById<TextView>(R.id.tv_patient_name)
            val ivOption = convertView.findViewById<FrameLayout>(R.id.iv_option)
            val btnBookAppointment =
                convertView.findViewById<Button>(R.id.btn_book_appointment)
            val btnCall =
                convertView.findViewById<Button>(R.id.btn_call)
            tvPatientName.text = patientData?.fullName

            // Listeners are set again on every bind, so a recycled row always acts on its current
            // patient and positions.
            btnCall.setOnClickListener {
                var number: String? = "tel:" + patientData?.phoneNumber
                // ACTION_DIAL opens the dialer with the number filled in without placing the call.
                val callIntent = Intent(Intent.ACTION_DIAL)
                val uri = Uri.parse(number)
                callIntent.data = uri
                this@FollowUpsActivity.startActivity(callIntent)
            }
            btnBookAppointment.setOnClickListener {
                val bundle = Bundle()
                val appointmentData = AppointmentData()
                // Stores the group's physician id in preferences before the booking screen opens.
                Preferences.saveData(
                    "selected_physician_id",
                    followupList[groupPosition].physicianData?.physicianId
                )
                appointmentData.patientData = patientData
                appointmentData.patientId = patientData?.patientId
                appointmentData.physicianData = followupList[groupPosition].physicianData
                appointmentData.appointmentType = AppointmentType.IN_CLINIC.appointmentType
                appointmentData.physicianId = followupList[groupPosition].physicianData.physicianId
                // The clinic comes from preferences and falls back to an empty id when none is
                // saved.
                appointmentData.clinicId = Preferences.getData("selected_clinic_id", "")
                appointmentData.patientSuggestion = RequestedAppointmentData()
                // Suggests the day being viewed, taken from tv_date in dd-MM-yyyy form.
                appointmentData.patientSuggestion.suggestedDate =
                    findViewById<CustomFontTextView>(R.id.tv_date).text
                        .toString()
                bundle.putSerializable(
                    "appointment_data",
                    appointmentData
                )
                PhysiciansAppointmentsActivity.startActivity(
                    this@FollowUpsActivity,
                    appointmentData, false, appointmentData.isMR
                )
            }

            ivOption.setOnClickListener {
                val popup = PopupMenu(this@FollowUpsActivity, ivOption)
                val inflater: MenuInflater = popup.menuInflater
                inflater.inflate(R.menu.followup_menu, popup.menu)
                // The menu captures this bind's groupPosition and childPosition, so every action
                // applies to the row whose option button was tapped.
                popup.setOnMenuItemClickListener Listener@{ item ->
                    when (item?.itemId) {
                        R.id.view_prescription -> {
                            // Stored before the request because the 496 reply prints from this
                            // field.
                            prescriptionData =
                                followupList[groupPosition].prescriptions[childPosition]
                            // Attaches the row's patient so the printed prescription includes
                            // patient details.
                            prescriptionData.patientData = patientData
                            getTemplateData(followupList[groupPosition].prescriptions[childPosition])
                        }
                        R.id.view_bill -> {
                            // Stored so the 4171 reply can hand it to the print view together with
                            // the bill.
                            prescriptionData =
                                followupList[groupPosition].prescriptions[childPosition]
                            getPrescriptionBill(
                                followupList[groupPosition].prescriptions[childPosition].billData?.prescriptionBillId
                            )
                        }
                        R.id.patient_file -> {
                            FileUploadActivity.startActivity(
                                this@FollowUpsActivity,
                                patientData
                            )
                        }
                        R.id.reschedule_followup -> {
                            val bundle = Bundle()
                            bundle.putSerializable(
                                "prescription_data",
                                followupList[groupPosition].prescriptions[childPosition]
                            )
                            // Request code 1014 makes onActivityResult reload the day when the
                            // reschedule screen returns.
                            startNextActivityForResult(
                                bundle,
                                AddFollwupActivity::class.java,
                                1014
                            )
                        }
                        R.id.skip_follow_up -> {
                            val prescriptionId =
                                followupList[groupPosition].prescriptions[childPosition].prescriptionId
                            // Sends status 3 for this prescription; the 4774 reply then reloads
                            // the list.
                            changeFollowupSatus(prescriptionId)
                        }
                        R.id.action_update_patient -> {
                            UpdatePatientActivity.startActivity(
                                this@FollowUpsActivity,
                                patientData, true
                            )
                        }
                    }
                    // Reports every menu click as handled, including ids that match no branch.
                    true
                }
                popup.show()
            }

            return convertView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    override fun onGroupClick(
        parent: ExpandableListView,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {

        // Toggles the group here, and returning true stops the list's own expand handling from
        // toggling it a second time.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition)
        } else {
            parent.expandGroup(groupPosition)

        }
        return true
    }

    override fun getScreenName(): String? {
        return "follow up screen"
    }

    /**
     * Any return from request 1014 reloads the day, whatever the result code, so a cancelled
     * reschedule refreshes as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1014)
            getAllFollowUps()
    }

}
