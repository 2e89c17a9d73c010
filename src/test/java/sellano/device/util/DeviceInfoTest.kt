/*
 * Checks DeviceInfo's rules against Robolectric's device: screen size order, values gated by
 * permission or by the TapAdConfig controller, the region from the network operator, network
 * availability and storage bounds. The second test checks that a location request gets its first
 * fix through a callback that only the request keeps reachable.
 */
package sellano.device.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.tapsdk.tapad.internal.Callback
import android.provider.Settings
import android.telephony.TelephonyManager
import com.tapsdk.tapad.TapAdConfig
import com.tapsdk.tapad.TapAdCustomController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    fun theDeviceValuesFollowTheirRulesAndTheAppsPermissions() {
        assertEquals(listOf(640, 360), DeviceInfo.getScreenSize(app).toList()) // longer side first
        assertEquals("", DeviceInfo.getImei(app)) // no phone-state permission
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("", DeviceInfo.getAndroidId(app, TapAdConfig(7))) // the app's controller allows nothing
        // Overriding isCanUseAndroidId to return true lets the stored id through.
        val allowed = TapAdConfig(7).apply { mCustomController = object : TapAdCustomController() { override fun isCanUseAndroidId() = true } }
        assertEquals("a1b2c3", DeviceInfo.getAndroidId(app, allowed))
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperator("46001")
        assertEquals(1, DeviceInfo.getRegionCode(app)) // a mainland China operator
        assertTrue(DeviceInfo.isNetworkAvailable(app))
        val storage = DeviceInfo.getStorageSize()
        // Index 0 is the free part and index 1 the total, so free must lie between 0 and the
        // total.
        assertTrue(storage[0] in 0..storage[1])
    }

    @Test
    fun aLocationRequestIsAnsweredWithTheFirstFixThoughOnlyItHoldsItsCallback() {
        // Fine-location permission and an enabled GPS provider let the request register for
        // updates.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fixes = mutableListOf<Location>()
        DeviceInfo.requestLocation(app, object : Callback<Location> {
            override fun onSuccess(result: Location) { fixes += result }
            override fun onFail(e: Exception) {}
        })
        // Collection runs before the fix, and the test keeps no reference to the callback, so only
        // the pending request can keep it alive.
        repeat(3) { System.gc(); Thread.sleep(50) }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5 })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Exactly one fix arrives, the simulated one at latitude 31.2.
        assertEquals(listOf(31.2), fixes.map { it.latitude })
    }
}
