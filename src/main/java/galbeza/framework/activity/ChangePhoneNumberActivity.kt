/*
 * Runs a two-step phone number change. The first submit checks both number fields and compares the
 * typed old number with the one from the bundle. It then sends a change request as task 4117, and
 * a good reply shows the OTP sections and locks both number fields. The second submit is known by
 * the old OTP section being visible. It sends both OTPs with the new number as task 4118 and, on
 * success, returns RESULT_OK with the new number. loadBundle fills userId and the expected old
 * number, and onPostExecute routes each reply by its task code.
 */
package galbeza.framework.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.activity_change_phone_number.*

import galbeza.framework.R
import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.ChangePhoneNumberRequest
import galbeza.framework.utility.BaseApiRequestGenerator

class ChangePhoneNumberActivity : BaseActivity() {
    var userId: String? = null
    /**
     * This is the number the user must retype. If the bundle had no "phone_number" it stays null,
     * and a typed String never equals null, so the check on the first submit then always fails.
     */
    var oldPhoneNumber: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_number)
        initToolBar(R.string.change_phone_number)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                // The OTP fields are shown once the change request has been sent
                val lay_old_otp = findViewById<LinearLayout>(R.id.lay_old_otp)
                if (lay_old_otp.visibility == View.VISIBLE) {
                    val oldOTP = till_old_otp.editText?.text.toString()
                    if (TextUtils.isEmpty(oldOTP)) {
                        till_old_otp.error = getString(R.string.error_empty_field)
                        return
                    }
                    val newOTP = til_new_otp.editText?.text.toString()
                    if (TextUtils.isEmpty(newOTP)) {
                        til_new_otp.error = getString(R.string.error_empty_field)
                        return
                    }
                    validateChangePin()
                } else {
                    // This local shadows the field of the same name, so the match check below has
                    // to use this.oldPhoneNumber to reach the expected value.
                    val oldPhoneNumber = til_old_phone_no.editText?.text.toString()
                    if (TextUtils.isEmpty(oldPhoneNumber)) {
                        til_old_phone_no.error = getString(R.string.error_empty_field)
                        return
                    }
                    val newPhoneNumber = til_new_phone_no.editText?.text.toString()
                    if (TextUtils.isEmpty(newPhoneNumber)) {
                        til_new_phone_no.error = getString(R.string.error_empty_field)
                        return
                    }
                    // Only the typed value is trimmed. For example, " 5551234 " matches an
                    // expected "5551234", but "5551234 " would not match an expected " 5551234".
                    if (til_old_phone_no.editText?.text.toString().trim() != this.oldPhoneNumber) {
                        til_old_phone_no.error = getString(R.string.phone_number_not_match)

                        return
                    }
                    changePhoneNumber()
                }
            }
        }
    }

    private fun validateChangePin() {
        val request = ChangePhoneNumberRequest()
        request.userId = userId
        // The new number is read again from its field. That field was disabled after the first
        // reply, so it still holds the number sent with task 4117.
        request.phoneNumber = til_new_phone_no.editText?.text.toString()
        request.oldOtp = till_old_otp.editText?.text.toString()
        request.newOtp = til_new_otp.editText?.text.toString()
        // The task code 4118 is what onPostExecute uses to tell this reply from the change
        // request's reply.
        executeTask(
            4118,
            BaseApiRequestGenerator.validateChangePhoneNumber(request)
        )
    }

    private fun changePhoneNumber() {
        val request = ChangePhoneNumberRequest()
        request.userId = userId
        request.phoneNumber = til_new_phone_no.editText?.text.toString()
        executeTask(
            4117,
            BaseApiRequestGenerator.changePhoneNumber(request)
        )
    }

    override fun loadBundle(bundle: Bundle?) {
        bundle?.let {
            userId = bundle.getString("user_id")
            oldPhoneNumber = bundle.getString("phone_number")
        }
    }

    override fun onPostExecute(`object`: Any?, taskCode: Int, vararg params: Any?) {
        super.onPostExecute(`object`, taskCode, *params)
        // A null result means no usable reply came, which falls through to the server_error toast.
        `object`?.let {
            when (taskCode) {
                4117 -> {
                    val response = `object` as BaseApiResponse
                    if (response.error) {
                        showToast(response.message)
                    } else {
                        val lay_old_otp = findViewById<LinearLayout>(R.id.lay_old_otp)
                        lay_old_otp.visibility = View.VISIBLE
                        val lay_new_otp = findViewById<LinearLayout>(R.id.lay_new_otp)
                        lay_new_otp.visibility = View.VISIBLE
                        // Locking both number fields keeps the numbers fixed between the change
                        // request and the OTP validation.
                        til_old_phone_no.isEnabled = false
                        til_new_phone_no.isEnabled = false
                    }
                }
                4118 -> {
                    val response = `object` as BaseApiResponse
                    if (response.error) {
                        showToast(response.message)
                    } else {
                        // The caller gets RESULT_OK, with the new number, only after both OTPs have been validated.
                        setResult(Activity.RESULT_OK, Intent().putExtra("phone_number", til_new_phone_no.editText?.text.toString()))
                        finish()
                    }
                }
            }
        } ?: showToast(R.string.server_error)
    }
}
