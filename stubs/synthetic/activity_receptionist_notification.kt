// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic) for layout activity_receptionist_notification.
package kotlinx.android.synthetic.main.activity_receptionist_notification

import android.app.Activity
import android.widget.ListView
import com.raltatro.receptionists.R

val Activity.lv_notification: ListView get() = findViewById<ListView>(R.id.lv_notification)!!
