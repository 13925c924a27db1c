// Stands in for the Kotlin Android Extensions accessors of layout listtree_fragment (a compiler
// plugin that current Kotlin no longer has): each view the phone help list uses, looked up by its id.
package kotlinx.android.synthetic.main.listtree_fragment

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.mm.android.direct.gdmsspadLite.R

val Activity.title_center: TextView get() = findViewById(R.id.title_center)
val Activity.title_left_image: ImageView get() = findViewById(R.id.title_left_image)
val Activity.title_right_image: ImageView get() = findViewById(R.id.title_right_image)
val Activity.title_right_text: TextView get() = findViewById(R.id.title_right_text)
val Activity.list: ListView get() = findViewById(R.id.list)
