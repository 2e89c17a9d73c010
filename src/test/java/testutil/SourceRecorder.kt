/*
 * SourceRecorder implements YPostListener by appending one short name per callback, so tests
 * compare whole ordered lists. The View extensions search a view tree depth-first for a matching
 * TextView, and shownDialog gives the decor view of the latest dialog for those searches.
 */
package testutil

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.listener.YPostListener
import org.robolectric.shadows.ShadowDialog

/** Records what an ad source reports, by event name, and the ecpm of the last ad shown. */
class SourceRecorder : YPostListener {
    /**
     * Public and mutable so tests can clear it between phases.
     */
    val events = mutableListOf<String>()
    /**
     * Only onAdShow sets this, so it stays 0.0 until an ad is shown.
     */
    var shownEcpm = 0.0

    override fun onAdSourceAttempt(yatAdInfo: YATAdInfo) { events += "attempt" }
    override fun onAdSourceLoadFilled(yatAdInfo: YATAdInfo) { events += "filled" }
    override fun onAdSourceBiddingAttempt(yatAdInfo: YATAdInfo) { events += "biddingAttempt" }
    override fun onAdSourceBiddingFilled(yatAdInfo: YATAdInfo) { events += "biddingFilled" }
    override fun onAdSourceBiddingFail(yatAdInfo: YATAdInfo, yAdError: YAdError) { events += "biddingFail" }
    override fun onAdSourceLoadFail(yatAdInfo: YATAdInfo, yAdError: YAdError) { events += "sourceFail" }
    override fun onAdClick(atAdInfo: YATAdInfo) { events += "click" }
    /**
     * Keeps the ecpm exactly as the source reported it, with no scaling.
     */
    override fun onAdShow(atAdInfo: YATAdInfo) { events += "show"; shownEcpm = atAdInfo.ecpm }
    override fun onRequest(luckId: String) { events += "request" }
    override fun onAdLoadSuccess(luckId: String) { events += "loaded" }
    override fun onReward(luckId: String, atAdInfo: ATAdInfo) { events += "reward" }
    /**
     * A dismiss is recorded as "close".
     */
    override fun onAdDismiss(atAdInfo: YATAdInfo) { events += "close" }
    /**
     * "fail" and "loadFail" are kept apart so tests can tell onFail from onAdLoadFail.
     */
    override fun onFail(yAdError: YAdError, yatAdInfo: YATAdInfo) { events += "fail" }
    override fun onAdLoadFail(luckId: String, adError: AdError) { events += "loadFail" }
    override fun onRewardNoComplete(atAdInfo: YATAdInfo) { events += "notComplete" }
    override fun onRewardComplete(atAdInfo: YATAdInfo) { events += "complete" }
}

/** The stand-in's plain ad: the ad text and its close button. */
fun View.adText() = findTextView { it.text.startsWith("广告") }!!
/**
 * Exact text match; the !! throws if no such view exists.
 */
fun View.closeButton() = findTextView { it.text == "关闭" }!!
/**
 * A pre-order search that returns the first match found in child order, or null.
 */
private fun View.findTextView(match: (TextView) -> Boolean): TextView? = when {
    this is TextView && match(this) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findTextView(match) }
    else -> null
}

/**
 * Throws if no dialog has been shown, because the cast and the window access do not allow null.
 */
fun shownDialog(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView
