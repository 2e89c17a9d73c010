/*
 * Checks the order OaidProvider reads its id in: memory first, then the OaidModel store under
 * sp_oaid, then a fetch.
 */
package app.ads.oaid

import ad.loader.ContextHolder
import org.robolectric.RuntimeEnvironment
import app.base.sdk.internal.store.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OaidProviderTest {

    @Test
    fun theOaidComesFromMemoryThenTheStoreAndIsFetchedWhenNeitherHasIt() {
        // The context and the store must be set up before getInstance reads from them.
        ContextHolder.appContext = RuntimeEnvironment.getApplication()
        KeyValueStore.init(ContextHolder.appContext)
        val store = KeyValueStore.open("OaidModel")!!
        assertEquals("", OaidProvider.getInstance().getOaid()) // nothing kept: a fetch starts
        store.putString("sp_oaid", "oaid-1")
        // The earlier empty result was not kept in memory, so this call reads the store.
        assertEquals("oaid-1", OaidProvider.getInstance().getOaid())
        store.putString("sp_oaid", "oaid-2")
        assertEquals("oaid-1", OaidProvider.getInstance().getOaid()) // memory first
    }
}
