/*
 * Shows one appointment's details in a list header, with the SMS and push notification records for
 * it listed below, and offers actions that depend on the stored role and the appointment's status.
 * The appointment comes either serialized in the launch bundle or as an id alone; with an id,
 * onPostCreate fetches it first and the notifications after it. Every server call goes through
 * executeTask with a numeric task code, and onPostExecute dispatches on that same code: 4109
 * re-renders the screen, 4108 closes with RESULT_OK after a status write, 4113 starts a Cashfree
 * payment and 4773 appends notifications. A successful payment reported by the SDK triggers one
 * more status write, to BOOKED.
 */
package galbeza.framework.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.gocashfree.cashfreesdk.CFClientInterface
import com.gocashfree.cashfreesdk.CFPaymentService

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.jvm.JvmStatic

import galbeza.framework.ListAdapters.CustomListAdapter
import galbeza.framework.ListAdapters.CustomListAdapterInterface
import galbeza.framework.R
import galbeza.framework.activity.patient_history.PatientAppointmentHistoryActivity
import galbeza.framework.activity.sms_push_notification.SmsAndPushNotificationListActivity
import galbeza.framework.adapter.RecyclerClickInterface
import galbeza.framework.enums.AppointmentStatus
import galbeza.framework.holders.SmsPushNotificationHolder
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.appointment.AppointmentData
import galbeza.framework.models.appointment.AppointmentResponse
import galbeza.framework.models.patient.PatientData
import galbeza.framework.models.payment.PaymentRequest
import galbeza.framework.models.payment.PaymentResponse
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationData
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationResponse
import galbeza.framework.utility.BaseApiRequestGenerator
import galbeza.framework.utility.Preferences
import galbeza.framework.utility.RaltatroDateUtils
import galbeza.framework.utility.Util
import galbeza.framework.widgets.CustomFontTextView

/**
 * Acts as its own Cashfree callback, list adapter delegate and click receiver, so SDK results and
 * row rendering all come back into this class.
 */
class AppointmentDetailActivity : BaseActivity(), CFClientInterface, RecyclerClickInterface, CustomListAdapterInterface {

    /**
     * Null until loadBundle supplies it or the 4109 response arrives; every read uses safe calls,
     * so a null value renders empty fields rather than failing.
     */
    var appointmentData: AppointmentData? = null
    var appointmentId: String? = null
    var patientData: PatientData? = null
    /**
     * Taken from the "appointment_payment" extra; false when the id-only launcher is used, because
     * that launcher never sets it.
     */
    var paymentOnly = false
    /**
     * Payment parameters from the 4113 response, handed whole to the SDK; its "token" and "stage"
     * entries are also passed separately.
     */
    var data: HashMap<String, String> = HashMap()
    private var listAdapter: CustomListAdapter<SmsAndPushNotificationData>? = null
    /**
     * Backing list shared with listAdapter; getView indexes into it directly, so the adapter must
     * be notified after every change.
     */
    private val smsAndPushNotificationList = ArrayList<SmsAndPushNotificationData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_detail)
        initToolBar("Appointment")
        initRecyclerView()
        setAppointmentData()
        setOnClickListener(R.id.btn_reschedule, R.id.btn_cancel, R.id.btn_pay_now, R.id.btn_approve, R.id.btn_visit_clinic, R.id.btn_visit_emergency)
    }

    private fun initRecyclerView() {
        listAdapter = CustomListAdapter(this, R.layout.row_sms_push_notification, smsAndPushNotificationList, this)
        findViewById<ListView>(R.id.list_view).adapter = listAdapter
        addHeader()
    }

    private fun getSmsAndPushNotification() {
        val appointmentId = appointmentData?.appointmentId
        // The fixed arguments 0 and 100 go to the request builder unchanged; the reply is handled
        // under task code 4773.
        executeTask(4773, BaseApiRequestGenerator.getSmsPushNotification(0, 100,appointmentId, appointmentData?.patientId))
    }

    private fun addHeader() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the header root gets its layout params from the ListView
        // when it is added.
        val headerLayout = inflater.inflate(R.layout.appointment_header_view, null, false)
        findViewById<ListView>(R.id.list_view).addHeaderView(headerLayout)
    }

    private fun setAppointmentData() {
        // All values use safe calls, so a missing patient, clinic or physician leaves that text
        // empty instead of throwing.
        Util.setUserImage(appointmentData?.patientData?.imageUrl, findViewById<CircleImageView>(R.id.ivPatient), appointmentData?.patientData?.gender)

        findViewById<CustomFontTextView>(R.id.tvPatientName).text = appointmentData?.patientData?.name
        findViewById<CustomFontTextView>(R.id.tvPatientPhoneNumber).text = appointmentData?.patientData?.phoneNumber
        // Reformats a day-month-year string with dashes into full month name, day, a comma and the
        // year, with no space after the comma.
        findViewById<CustomFontTextView>(R.id.tvAppointmentDate).text = RaltatroDateUtils.convertDateFormat(appointmentData?.date, "dd-MM-yyyy", "MMMM dd,yyyy")
        findViewById<CustomFontTextView>(R.id.tvAppointmentTime).text = appointmentData?.timeSlot?.startTime
        findViewById<CustomFontTextView>(R.id.tvClinicName).text = appointmentData?.clinicData?.name
        findViewById<CustomFontTextView>(R.id.tvDescription).text = appointmentData?.description
        findViewById<CustomFontTextView>(R.id.tvPhysicianName).text = appointmentData?.physicianData?.profile?.fullname
        findViewById<CustomFontTextView>(R.id.tvAmount).text = appointmentData?.amount?.toString()
        val status = AppointmentStatus.findByCode(appointmentData?.appointmentStatus)

        // Role comes from Preferences with default 0, which matches no branch and shows no action
        // buttons. Buttons are only ever shown here, never hidden, so the result depends on role
        // and status together; for example, role 2 with ACCEPTED and an amount of 0 shows neither
        // pay nor cancel.
        when (Preferences.getData("_rolType", 0)) {
            1 -> {
                when (status) {
                    AppointmentStatus.ACCEPTED -> showVisibility(R.id.btn_visit_clinic, R.id.btn_visit_emergency)
                    AppointmentStatus.INITIATED -> showVisibility(R.id.btn_approve, R.id.btn_visit_clinic, R.id.btn_visit_emergency)
                    else -> {
                    }
                }

                if ((appointmentData?.allowVideoCallPhysician != null) && (true == appointmentData?.allowVideoCallPhysician)) {

                }
            }
            2 -> {
                when (status) {
                    AppointmentStatus.BOOKED, AppointmentStatus.RE_SCEDULED -> {
                        showVisibility(R.id.btn_reschedule, R.id.btn_cancel)
                    }
                    AppointmentStatus.ACCEPTED -> {
                        val amount = appointmentData?.amount
                        // Pay and cancel appear only for a strictly positive amount.
                        if (amount!! > 0) {
                            showVisibility(R.id.btn_pay_now, R.id.btn_cancel)
                        }
                    }
                    AppointmentStatus.INITIATED -> {
                        showVisibility(R.id.btn_cancel)
                    }
                    else -> {
                    }

                }

                if ((appointmentData?.allowVideoCallPatient != null) && (true == appointmentData?.allowVideoCallPatient)) {

                }
            }
            3 -> {
                when (status) {
                    AppointmentStatus.BOOKED, AppointmentStatus.RE_SCEDULED -> {
                        showVisibility(R.id.btn_reschedule, R.id.btn_cancel)
                    }
                    else -> {
                    }

                }
            }
        }

        // Runs after the role rules, so it overrides them: when canEdit refuses this patient id,
        // approve, pay, cancel and reschedule are hidden. The visit buttons are left alone. With
        // no patientData, nothing is hidden.
        patientData?.let {
            if (!it.canEdit(appointmentData?.patientId)) {
                hideVisibility(R.id.btn_approve, R.id.btn_pay_now, R.id.btn_cancel, R.id.btn_reschedule)
            }
        }

    }

    /**
     * Keys must match the ones written by the companion launchers; the "as?" casts yield null
     * rather than throwing when an extra is missing or has another type.
     */
    override fun loadBundle(bundle: Bundle) {
        appointmentData = bundle.getSerializable("appointment_data") as? AppointmentData
        paymentOnly = bundle.getBoolean("appointment_payment")
        appointmentId = bundle.getString("appointment_id")
        patientData = bundle.getSerializable("patientData") as? PatientData
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_reschedule -> {
                // Sets the status on the shared object before handing it on, so this activity's
                // copy changes as well, even if the next screen saves nothing.
                appointmentData?.appointmentStatus = AppointmentStatus.RE_SCEDULED.code
                PhysiciansAppointmentsActivity.startActivity(this, appointmentData, true, appointmentData?.isMR)
            }
            R.id.btn_cancel -> {
                // Cancellation is sent only after "Yes"; either button dismisses the dialog.
                Util.createAlertDialog(this, "Do you want to cancel Appointment", "", false, "Yes", "No", object : Util.DialogListener {
                    override fun onOKPressed(dialog: DialogInterface?, which: Int) {
                        cancelAppointment()
                        dialog?.dismiss()
                    }

                    override fun onCancelPressed(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                }).show()
            }
            R.id.btn_pay_now -> {

                // isEmpty treats null as empty, so a missing patient or a missing email both stop
                // payment here.
                if (TextUtils.isEmpty(patientData?.emailId)) {
                    showToast("Please update your email id")
                    return
                }

                makePayment()
            }
            R.id.btn_approve -> {
                // Like reschedule, approval is not sent from here; the status is preset and the
                // appointment screen is opened with it.
                appointmentData?.appointmentStatus = AppointmentStatus.ACCEPTED.code
                PhysiciansAppointmentsActivity.startActivity(this, appointmentData, true, appointmentData?.isMR)
            }
            R.id.btn_visit_clinic -> {
                changeAppointmentStatus(AppointmentStatus.VISIT_CLINIC)
            }
            R.id.btn_visit_emergency -> {
                changeAppointmentStatus(AppointmentStatus.VISIT_EMERGENCY)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.appointment_detials_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both the history and notification screens get the patient id; only the notification screen
     * also gets the appointment id.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_patient_history -> {

                val bundle = Bundle()
                bundle.putString("patientId", appointmentData?.patientId)
                startNextActivity(bundle, PatientAppointmentHistoryActivity::class.java)
            }

            R.id.action_sms_push_notification -> {
                val bundle = Bundle()
                bundle.putString("patientId", appointmentData?.patientId)
                bundle.putString("appointment_id", appointmentData?.appointmentId)
                startNextActivity(bundle, SmsAndPushNotificationListActivity::class.java)
            }
            R.id.action_call -> {
                val dial = "tel: " + appointmentData?.patientData?.phoneNumber
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse(dial)
                startActivity(callIntent)
            }
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun makePayment() {
        fetchPaymentParams()
    }

    private fun cancelAppointment() {
        // Cancellation reuses the booking request with the CANCELED code, so its reply is handled
        // by the same 4108 branch as the visit actions.
        appointmentData?.appointmentStatus = AppointmentStatus.CANCELED.code
        executeTask(4108, BaseApiRequestGenerator.bookAppointment(appointmentData))
    }

    /**
     * Builds the request from stored user id (default "") and role (default 0), the appointment
     * amount (0.0 when absent), a fixed reference type of 1 and the appointment id; the reply
     * arrives under task code 4113.
     */
    private fun fetchPaymentParams() {
        val paymentRequest = PaymentRequest()
        val userId = Preferences.getData("user_id", "")
        val roleType = Preferences.getData("_rolType", 0)
        paymentRequest.setUserId(userId)
        paymentRequest.setRoleType(roleType)
        paymentRequest.setAmount(appointmentData?.amount ?: 0.0)
        paymentRequest.setReferenceType(1)
        paymentRequest.setReferenceId(appointmentData?.appointmentId)
        executeTask(4113, BaseApiRequestGenerator.makePayment(paymentRequest))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // With an id-only launch, notifications are requested from the 4109 handler once the
        // appointment is known, because the notification request needs the appointment and patient
        // ids.
        if (appointmentId != null) {
            getAppointmentByID()
        } else {
            getSmsAndPushNotification()
        }
    }

    private fun getAppointmentByID() {
        executeTask(4109, BaseApiRequestGenerator.getAppointmentById(appointmentId))
    }

    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(response, taskCode, *params)
        // A null response of any task code ends here with a generic error and no dispatch.
        if (response == null) {
            showToast(R.string.server_error)
            return
        }

        when (taskCode) {
            4109 -> {
                val appointmentResponse = response as AppointmentResponse
                if (!appointmentResponse.getError()) {
                    // Replaces the appointment and renders it again, so buttons are evaluated
                    // against the fetched status.
                    appointmentData = appointmentResponse.data
                    setAppointmentData()
                    getSmsAndPushNotification()
                } else {
                    showToast(appointmentResponse.getMessage())
                }
            }
            4108 -> {
                val baseApiResponse = response as BaseApiResponse
                if (baseApiResponse.error)
                    showToast(baseApiResponse.message)
                else {
                    // The caller launched with request code 1006 and receives RESULT_OK, which
                    // tells it the appointment changed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            4113 -> {
                val paymentResponse = response as PaymentResponse
                if (paymentResponse.error) {
                    showToast(paymentResponse.message)
                } else {
                    // Replaces the whole map, so keys from an earlier response do not survive.
                    data = paymentResponse.data
                    startPayment()
                }
            }
            4114 -> {
                // Shows success and closes with RESULT_OK, the same result that 4108 returns to
                // the caller.
                showToast("Payment Successful!")
                setResult(Activity.RESULT_OK)
                finish()
            }

            4773 -> {
                val smsResponse = response as SmsAndPushNotificationResponse
                if (!smsResponse.getError()) {
                    // Appends without clearing, so every 4773 response adds to the rows already
                    // shown.
                    smsAndPushNotificationList.addAll(smsResponse.data)
                    listAdapter?.notifyDataSetChanged()
                } else {
                    showToast(smsResponse.getMessage())
                }
            }
        }
    }

    /**
     * Shared by the visit buttons and payment success; on a successful reply the 4108 branch
     * closes the activity.
     */
    private fun changeAppointmentStatus(appointmentStatus: AppointmentStatus) {
        appointmentData?.appointmentStatus = appointmentStatus.code
        executeTask(4108, BaseApiRequestGenerator.bookAppointment(appointmentData))
    }

    private fun startPayment() {
        val cfPaymentService = CFPaymentService.getCFPaymentServiceInstance()
        cfPaymentService.setOrientation(0)
        // Passes this activity as the callback, so the outcome arrives in onSuccess, onFailure or
        // onNavigateBack.
        cfPaymentService.doPayment(this,
                data, data["token"], this, data["stage"])
    }

    /**
     * Payment success alone does not close the screen; closing waits for the BOOKED status write
     * to return without error under 4108.
     */
    override fun onSuccess(paymentResult: MutableMap<String, String>) {
        showToast("Payment successfully done!")
        changeAppointmentStatus(AppointmentStatus.BOOKED)
    }

    /**
     * Failure and back navigation only log, and the screen stays open with its buttons unchanged.
     */
    override fun onFailure(paymentResult: MutableMap<String, String>) {
        Log.d("CFSDKSample", "Payment Failure")
    }

    override fun onNavigateBack() {
        Log.d("CFSDKSample", "Back Pressed")
    }

    override fun onItemClick(itemView: View?, position: Int, obj: Any?, actionType: Int) {
        TODO("Not yet implemented")
    }

    /**
     * View holder pattern: a recycled row keeps its holder in the tag, so only new rows are
     * inflated. It ignores the passed inflater and resource id and inflates the row layout itself.
     * The ListView's header wrapper subtracts the header, so position indexes
     * smsAndPushNotificationList directly.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?, resourceID: Int, inflater: LayoutInflater?): View {

        var view = convertView
        val holder: SmsPushNotificationHolder
        if (view == null) {
            val newView = LayoutInflater.from(this).inflate(R.layout.row_sms_push_notification, parent, false)
            holder = SmsPushNotificationHolder(newView)
            newView.tag = holder
            view = newView
        } else {
            holder = view.tag as SmsPushNotificationHolder
        }

        holder.onBind(position, smsAndPushNotificationList[position])

        return view
    }

    /**
     * All three launchers use request code 1006, so callers can tell this screen's RESULT_OK apart
     * in onActivityResult.
     */
    companion object {

        @JvmStatic
        fun startActivity(context: Activity, appointmentData: AppointmentData, patientData: PatientData?, paymentOnly: Boolean) {
            val intent = Intent(context, AppointmentDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("appointment_data", appointmentData)
            bundle.putSerializable("patientData", patientData)
            bundle.putBoolean("appointment_payment", paymentOnly)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, 1006)
        }

        @JvmStatic
        fun startActivity(fragment: Fragment, appointmentData: AppointmentData, patientData: PatientData?, paymentOnly: Boolean) {
            val intent = Intent(fragment.activity, AppointmentDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("appointment_data", appointmentData)
            bundle.putSerializable("patientData", patientData)
            bundle.putBoolean("appointment_payment", paymentOnly)
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, 1006)
        }

        @JvmStatic
        fun startActivity(context: Activity, appointmentId: String, patientData: PatientData?) {
            val intent = Intent(context, AppointmentDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("appointment_id", appointmentId)
            bundle.putSerializable("patientData", patientData)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, 1006)
        }
    }
}
