// Stands in for the view accessors the kotlin-android-extensions plugin generates for
// R.layout.activity_ffactivity (the plugin cannot run with Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_ffactivity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.alvovo.qualification.certificate.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access here calls findViewById again and !! throws when the view is missing; the plugin's
 * accessors cache views per activity and give null instead.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)!!
val Activity.etinput: EditText get() = findViewById(R.id.etinput)!!
val Activity.tv_previous: View get() = findViewById(R.id.tv_previous)!!
val Activity.tv_next: View get() = findViewById(R.id.tv_next)!!
val Activity.iv_jx: View get() = findViewById(R.id.iv_jx)!!
val Activity.tv_srda: TextView get() = findViewById(R.id.tv_srda)!!
val Activity.tv_zqda: TextView get() = findViewById(R.id.tv_zqda)!!
val Activity.rv_option: RecyclerView get() = findViewById(R.id.rv_option)!!
val Activity.tv_num: TextView get() = findViewById(R.id.tv_num)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.tv_centext: TextView get() = findViewById(R.id.tv_centext)!!
val Activity.tv_jx: TextView get() = findViewById(R.id.tv_jx)!!
val Activity.tv_texttype: TextView get() = findViewById(R.id.tv_texttype)!!
