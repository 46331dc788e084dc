// Stands in for the view accessors the kotlin-android-extensions plugin generates for
// R.layout.activity_minesc (the plugin cannot run with Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_minesc

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.alvovo.qualification.certificate.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)!!
val Activity.rv_fa: RecyclerView get() = findViewById(R.id.rv_fa)!!
