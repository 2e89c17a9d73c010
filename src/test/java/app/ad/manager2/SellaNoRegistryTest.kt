/*
 * Checks how SellaNoRegistry merges its own interaction settings into Tap ad info, and how trigger
 * styles are classified. boundAd builds a protobuf template, wraps it in AdInfo and binds the two,
 * and applyInteraction then returns either the ad unchanged or a new one carrying the registry's
 * type and layer style. A registry is stored under its feed ad, so findByAd resolves it
 * afterwards.
 */
package app.ad.manager2

import app.base.sdk.model.proto.ad.AdTemplate
import app.base.sdk.model.proto.ad.Interaction
import com.tapsdk.tapad.TapFeedAd
import com.tapsdk.tapad.model.entities.AdInfo
import com.tapsdk.tapad.model.entities.TrackBackData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sellano.core.sdk.model.proto.TriggerProto.TriggerStyle
import sellano.device.util.TriggerUtil

@RunWith(RobolectricTestRunner::class)
class SellaNoRegistryTest {

    /**
     * A do-nothing feed ad that only serves as the key the registry is stored under.
     */
    private val feedAd = object : TapFeedAd {
        override fun dispose() {}
        override fun getAdView(): android.view.View? = null
        override fun setInteractionListener(listener: TapFeedAd.AdInteractionListener?) {}
        override fun getMediaExtraInfo(): Map<String, Any> = emptyMap()
        override fun sendWinNotification(winnerInfo: Map<String, Any>) {}
        override fun sendLossNotification(lossInfo: Map<String, Any>) {}
    }

    private fun boundAd(type: String, layerStyle: Int): AdInfo {
        val template = AdTemplate.newBuilder().setTrackId("t1").setSpaceId(9)
            .setInteraction(Interaction.newBuilder().setType(type).setLayerStyle(layerStyle)
                .setTriggerStyle(TriggerStyle.TriggerStyle_hot_area_and_shake.number)).build()
        return AdInfo(template, TrackBackData("r1", "u1", 9)).also { SellaNoRegistry.bindTemplate(it, template) }
    }

    @Test
    fun theRegistrysInteractionReplacesTheAdsUnlessTheyAgree() {
        val registry = SellaNoRegistry(feedAd).apply { interactionType = 1; layerStyle = 1 }
        val sameDownload = boundAd("download", 1)
        // Download with layer style 1 matches type 1 and style 1, so the same instance comes back.
        assertSame(sameDownload, SellaNoRegistry.applyInteraction(sameDownload, registry))

        val web = boundAd("web", 0)
        // A web ad with style 0 disagrees, so a copy is built; the track id and the very same
        // trackBackData object carry over.
        val replaced = SellaNoRegistry.applyInteraction(web, registry)
        assertNotSame(web, replaced)
        assertEquals(1, replaced.btnInteractionInfo.interactionType)
        assertEquals(1, replaced.btnInteractionInfo.floatingLayerStyle)
        assertEquals("t1", replaced.trackId)
        assertSame(web.trackBackData, replaced.trackBackData)
        assertSame(registry, SellaNoRegistry.findByAd(feedAd))

        registry.interactionType = 3
        assertSame(web, SellaNoRegistry.applyInteraction(web, registry)) // types 2 and 3 keep an agreeing ad
        // An AdInfo never bound to a template is returned as it is.
        val unbound = AdInfo()
        assertSame(unbound, SellaNoRegistry.applyInteraction(unbound, registry))
    }

    @Test
    fun theCombinedTriggerCountsAsShakeAndAsHotArea() {
        val info = boundAd("download", 0).btnInteractionInfo
        assertEquals(true, TriggerUtil.isShakeTrigger(info) && TriggerUtil.isHotAreaTrigger(info))
        // Shake alone no longer counts as a hot area.
        info.triggerStyle = TriggerStyle.TriggerStyle_shake.number
        assertEquals(false, TriggerUtil.isHotAreaTrigger(info))
        assertEquals(false, TriggerUtil.isShakeTrigger(null))
    }
}
