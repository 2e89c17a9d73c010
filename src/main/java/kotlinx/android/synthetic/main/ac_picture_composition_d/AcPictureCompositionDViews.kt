// The views of res/layout/ac_picture_composition_d.xml that QBPictureHcActivity names, as the removed Kotlin
// synthetic plugin gave them.
package kotlinx.android.synthetic.main.ac_picture_composition_d

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.soldalin.beauty.mobile.R

/**
 * Each property runs findViewById on every read, so it works only once the activity's content
 * holds that id; otherwise !! throws NullPointerException.
 */
val Activity.rl: View get() = findViewById(R.id.rl)!!
val Activity.iv_close: View get() = findViewById(R.id.iv_close)!!
/**
 * The declared type becomes findViewById's type argument, so a view of another class throws
 * ClassCastException.
 */
val Activity.iv_picture: ImageView get() = findViewById(R.id.iv_picture)!!
val Activity.iv_composition: LottieAnimationView get() = findViewById(R.id.iv_composition)!!
val Activity.tv_composition_tip: View get() = findViewById(R.id.tv_composition_tip)!!
val Activity.ly_title_top: View get() = findViewById(R.id.ly_title_top)!!
val Activity.ly_view_unlock_video: View get() = findViewById(R.id.ly_view_unlock_video)!!
