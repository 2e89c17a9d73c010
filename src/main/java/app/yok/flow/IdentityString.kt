/*
 * Shared string function that returns its input unchanged.
 */
package app.yok.flow

object IdentityString : (String) -> String {
    override fun invoke(raw: String): String = raw
}
