// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic) for layout activity_change_phone_number.
package kotlinx.android.synthetic.main.activity_change_phone_number

import android.app.Activity
import com.google.android.material.textfield.TextInputLayout
import galbeza.framework.R

/**
 * Looked up on every access, uncached; the plugin caches each view.
 */
val Activity.til_old_phone_no: TextInputLayout get() = findViewById<TextInputLayout>(R.id.til_old_phone_no)!!
val Activity.til_new_phone_no: TextInputLayout get() = findViewById<TextInputLayout>(R.id.til_new_phone_no)!!
val Activity.till_old_otp: TextInputLayout get() = findViewById<TextInputLayout>(R.id.till_old_otp)!!
val Activity.til_new_otp: TextInputLayout get() = findViewById<TextInputLayout>(R.id.til_new_otp)!!
