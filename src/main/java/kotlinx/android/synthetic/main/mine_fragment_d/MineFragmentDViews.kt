// The views of res/layout/mine_fragment_d.xml that MeFragment names, as the removed Kotlin synthetic plugin gave them.
package kotlinx.android.synthetic.main.mine_fragment_d

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldalin.beauty.mobile.R

/**
 * Each property looks the view up again on every read, and requireView throws
 * IllegalStateException before onCreateView returns a view or after onDestroyView.
 */
val Fragment.rl: View get() = requireView().findViewById(R.id.rl)!!
/**
 * The property's type is what findViewById casts to, so the layout's view must be a
 * SwipeRefreshLayout or a subclass of it.
 */
val Fragment.refresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.refresh)!!
val Fragment.rv_mine_fragment: RecyclerView get() = requireView().findViewById(R.id.rv_mine_fragment)!!
val Fragment.tv_edit: TextView get() = requireView().findViewById(R.id.tv_edit)!!
val Fragment.rl_delete: View get() = requireView().findViewById(R.id.rl_delete)!!
val Fragment.tv_delete_number: TextView get() = requireView().findViewById(R.id.tv_delete_number)!!
val Fragment.tv_delete: View get() = requireView().findViewById(R.id.tv_delete)!!
