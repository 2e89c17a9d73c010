// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad:BaseRecyclerViewAdapterHelper, JitPack only).
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Calls findViewById on every lookup, whereas the library's BaseViewHolder keeps found views
     * in a SparseArray.
     */
    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)
}
