// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic) for layout activity_receptionist_appointment.
package kotlinx.android.synthetic.main.activity_receptionist_appointment

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.raltatro.receptionists.R

/**
 * Looked up on every access, uncached; the plugin caches each view.
 */
val Activity.viewpager: ViewPager get() = findViewById<ViewPager>(R.id.viewpager)!!
val Activity.tab_layout: TabLayout get() = findViewById<TabLayout>(R.id.tab_layout)!!
