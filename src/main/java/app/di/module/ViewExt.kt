/*
 * Click-listener shortcuts; click passes the clicked view to the block as the receiver's own type.
 */
package app.di.module

import android.view.View

fun View.setOnClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}
