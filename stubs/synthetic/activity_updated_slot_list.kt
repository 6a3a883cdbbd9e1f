// Stand-in for Kotlin Android Extensions (kotlinx.android.synthetic) for layout activity_updated_slot_list.
package kotlinx.android.synthetic.main.activity_updated_slot_list

import android.app.Activity
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.raltatro.receptionists.R

/**
 * Looked up on every access, uncached; the plugin caches each view.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar)!!
