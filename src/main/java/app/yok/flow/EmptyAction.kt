/*
 * Shared no-op action for any place that needs a () -> Unit.
 */
package app.yok.flow

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
