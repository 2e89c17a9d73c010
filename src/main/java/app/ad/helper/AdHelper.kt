/*
 * Gathers the app's ad calls together with a few small view and string helpers. Each show function
 * looks up ad slots by position id through YDetailHelper and checks a short, ordered list of slots
 * for one that is already cached. It builds a YBean for the first hit and hands it to
 * LuckSource.Builder to load and show. When a later slot is used, the earlier slot is queued for
 * preload through preloadWithMap so it is ready next time. The show functions return early or
 * report no ad when YSky.getYIsShow() is false, and the file-level timer state is shared by
 * setCountTime and the two delay helpers.
 */
package app.ad.helper

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.anythink.splashad.api.ATSplashAd
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.base.mode.YBean
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.ybuts.SPUtils
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.ads.LuckSource
import com.talrevo.luck.listener.YResultCallBack
import kotlin.properties.Delegates
import ad.info.factory.AdInfoFactory

/**
 * Position ids for ad slots; every use shown here, except the three IN_DEEP_VIDEO_ALL ids, passes
 * the id through YSky.decode before the lookup.
 */
const val IN_SPLASH = ""

const val IN_MAIN_XV = ""

const val IN_MAIN_XV_BACK = ""

const val IN_DEEP_VIDEO = ""

const val IN_DEEP_BANNER = ""

/**
 * These three ids go to findXBeanByPositionId as they are, and form the ordered slot list that
 * showInterstitialAll walks.
 */
const val IN_DEEP_VIDEO_ALL = "63"

const val IN_DEEP_VIDEO_ALL2 = "64"

const val IN_DEEP_VIDEO_ALL3 = "65"

const val IN_KEY_BATTERY_BANNER = ""

const val IN_KEY_BATTERY_VIDEO = ""

const val IN_PHONE_COOLING_BANNER = ""

const val IN_PHONE_COOLING_VIDEO = ""

const val IN_NOW_SPEED_BANNER = ""

const val IN_NOW_SPEED_VIDEO = ""

const val IN_WIFI_RUBBING_NET_BANNER = ""

const val IN_WIFI_RUBBING_NET_VIDEO = ""

const val IN_WIFI_SPEED_TEST_BANNER = ""

const val IN_WIFI_SPEED_TEST_VIDEO = ""

/**
 * Replaced on every setCountTime call; as a lateinit, reading it before the first call throws
 * UninitializedPropertyAccessException.
 */
private lateinit var countDownTimer: CountDownTimer

/**
 * Read in onFinish; Delegates.notNull makes a read before setCountTime has assigned it throw
 * IllegalStateException.
 */
private var isDoFinish: Boolean by Delegates.notNull()

/**
 * Shared SPUtils instance, fetched once when the file's top-level properties are initialized.
 */
val sp = SPUtils.getInstance()

/**
 * 用字符串资源格式化两个参数
 * */
fun Context.getFormatString(stringID: Int, first: String, second: String): String {
    // getString fills the resource's placeholders in order, e.g. a resource "%1$s of %2$s" with
    // "3" and "5" gives "3 of 5".
    val text = this.resources.getString(stringID, first, second)
    return text
}

fun stringFormat(text: String, amount: String): String {
    // Uses the default locale; e.g. "Saved %s MB" with "12" gives "Saved 12 MB", and a pattern
    // needing a second argument throws MissingFormatArgumentException.
    val text = String.format(text, amount)
    return text
}

/**
 * 视图颜色转换
 * */
fun View.color(colorRes: Int): Int {
    // Resolves through the view's own context, so the color follows that context's theme.
    return context.color(colorRes)
}

/**
 * 计算当前文本下的范围
 * */
private fun countRenderTextIndex(value: String, string: String): Triple<String, Int, Int> {
    // e.g. value "12" with "You saved %s MB" gives ("You saved 12 MB", 10, 12); indexOf takes the
    // first match, so the range points at an earlier copy of value if the template already
    // contains one.
    val result = String.format(string, value)
    val startIndex = result.indexOf(value)
    // If string has no placeholder and value is absent from the result, startIndex is -1 and
    // endIndex is value.length - 1.
    val endIndex = startIndex + value.length
    return Triple(result, startIndex, endIndex)
}

/**
 * 获取颜色
 * */
fun Context.color(colorRes: Int): Int {
    // ContextCompat.getColor throws Resources.NotFoundException for an unknown id.
    return ContextCompat.getColor(this, colorRes)
}

/**
 * 设置视图是否显示
 * */
fun setControlShow(isShow: Boolean, view: View) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    view.visibility = if (isShow) {
        View.VISIBLE
    } else {
        View.GONE
    }
}


/**
 * 设置控件距离底部距离
 * */
fun setViewMarginBottom(view: View, naviHeight: Int) {
    // The cast throws ClassCastException when the view's layout params are not MarginLayoutParams.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    // Adds a fixed 10 in the same unit as naviHeight, e.g. 48 gives a bottom margin of 58.
    params.bottomMargin = naviHeight + 10
    // Reassigning layoutParams requests a new layout; changing the field alone would not.
    view.layoutParams = params
}

/**
 * 预加载插屏广告
 */
fun preloadInterstitial(activity: Activity) {

    Log.e("wey", "showInterstitial()")
    // Nothing is preloaded while the show switch is off.
    if (!YSky.getYIsShow())
        return
    try {

        //判断渠道id
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO)) == null)
            return
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId == null)
            return

        // The callback below only logs, so the result of this load never reaches the caller.
        val bean =
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId?.let { YBean(LuckTypeId.INSERT, it) }
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdLoadSuccess(adGroup: String?) {
                    Log.e("wey", "onAdLoadSuccess")
                }

                override fun onAdLoadFail(adGroup: String?, error: YAdError?) {
                    Log.e("wey", "onAdLoadFail")
                }

                override fun onAdSourceLoadFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceLoadFilled")
                }

                override fun onAdSourceBiddingAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingAttempt")
                }

                override fun onAdSourceBiddingFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingFilled")
                }

                override fun onAdSourceBiddingFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceBiddingFail")
                }

                override fun onAdSourceAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceAttempt")
                }

                override fun onAdSourceLoadFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceLoadFail")
                }

                override fun onFail(error: YAdError?) {
                    Log.e("wey", "onFail")

                }

            }).builder().load()


    } catch (e: Exception) {
    }
}

/**
 * 展示插屏广告
 */
fun showInterstitialAll(activity: Activity, isClick: Boolean? = false, lister: YResultCallBack? = null) {
    Log.e("wey", "showInterstitial()")

    // With ads switched off, the listener still gets onAdClose with an empty group, so the
    // caller's flow can continue.
    if (!YSky.getYIsShow()) {
        lister?.onAdClose("", null)
        return
    }

    //判断渠道id
    try {
        // Without the first ALL slot, the whole call hands off to showInterstitialNow, which walks
        // the decoded IN_DEEP_VIDEO list instead.
        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) == null) {
            showInterstitialNow(activity, isClick, lister)
            return
        }

        LogUtils.e("showInterstitialAll")
        var bean: YBean? = null
        // Set once the SDK reports a show; after that, failure callbacks no longer send a close to
        // the listener.
        var isShown = false

        //先请求第一个
        if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null) {
            // IN_DEEP_VIDEO_ALL is tried first, and a cached interstitial there is used directly
            // with no extra preload.
            val isInterReady = AdPlacementHelper.getInstance()
                .isInterstitialReady(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.luckId, activity)
            if (isInterReady) {
                LogUtils.e("插屏有缓存")
                bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)!!.luckId)
            }
        }

        if (bean == null) {

            //请求第二个
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null) {
                // The second slot is tried only when the first had nothing cached; choosing it
                // also queues a preload of the first slot.
                val isInterReady = AdPlacementHelper.getInstance()
                    .isInterstitialReady(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.luckId, activity)
                if (isInterReady) {
                    LogUtils.e("插屏有缓存")
                    preloadWithMap(
                        activity,
                        mapOf((YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)?.luckId ?: "") to LuckTypeId.INSERT)
                    )
                    bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)!!.luckId)
                }
            }
        }


        if (bean == null) {

            //请求第三个
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null) {
                // Choosing the third slot queues a preload of the second slot only.
                val isInterReady = AdPlacementHelper.getInstance()
                    .isInterstitialReady(YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3)?.luckId, activity)
                if (isInterReady) {
                    LogUtils.e("插屏有缓存")
                    preloadWithMap(
                        activity,
                        mapOf((YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)?.luckId ?: "") to LuckTypeId.INSERT)
                    )
                    bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3)!!.luckId)
                }
            }
        }



        // Nothing is cached, so every known interstitial slot is queued; a click-driven call
        // (isClick true) moves to showInterstitialNow, otherwise the first ALL slot is loaded
        // live, relying on the earlier null check for IN_DEEP_VIDEO_ALL.
        if (bean == null) {
            preload(activity)
            if(isClick==true) {
                showInterstitialNow(activity, isClick, lister)
                return
            }
            bean = YBean(LuckTypeId.INSERT, YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL)!!.luckId)
        }


        // The listener gets onAdClose when the ad closes, and also from onAdLoadFail or onFail
        // while isShown is still false.
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdLoadSuccess(adGroup: String?) {
                    Log.e("wey", "onAdLoadSuccess")
                }

                override fun onAdShow(adGroup: String?, adInfo: YATAdInfo?) {
                    isShown = true
                }

                override fun onAdLoadFail(adGroup: String?, error: YAdError?) {
                    Log.e("wey", "onAdLoadFail")
                    if (!isShown) {//如果插屏失败就直接返回
                        lister?.onAdClose(adGroup, null)
                    }
                }

                override fun onAdSourceLoadFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceLoadFilled")
                }

                override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
                    lister?.onAdClose(adGroup, adInfo)

                }

                override fun onAdSourceBiddingAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingAttempt")
                }

                override fun onAdSourceBiddingFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingFilled")
                }

                override fun onAdSourceBiddingFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceBiddingFail")
                }

                override fun onAdSourceAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceAttempt")
                }

                override fun onAdSourceLoadFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceLoadFail")
                }

                override fun onFail(error: YAdError?) {
                    Log.e("wey", "onFail")
                    if (!isShown) {
                        // For a null error, error?.luckId + "" gives the text "null", which is
                        // then used both as the group and as the AdInfoFactory id.
                        lister?.onAdClose(error?.luckId + "", AdInfoFactory.create(error?.luckId + "", null))
                    }
                }

            }).builder().load()


    } catch (e: Exception) {
    }
}

/**
 * 展示回调
 */
fun showInterstitialAllCallback(activity: Activity, isClick: Boolean? = false, adEventHandler: AdEventHandler? = null) {
    // Only onAdClose is forwarded, as onAdShown; because showInterstitialAll also reports
    // onAdClose when ads are off or loading fails, onAdShown fires in those cases too.
    showInterstitialAll(activity, isClick, object :YResultCallBack{
        override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
            adEventHandler?.onAdShown(adGroup, adInfo)
        }
    }, )
}


/**
 * 预加载插屏广告
 */
fun preload(context: Activity) {
    try {
        // The map starts with the decoded IN_DEEP_VIDEO slot, keyed by "" when that slot is
        // missing; each other slot found is added as INSERT, and slots that share a luckId
        // collapse into one entry.
        var idMap = mutableMapOf<String, LuckTypeId>(
            (YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_DEEP_VIDEO)
            )?.luckId ?: "") to LuckTypeId.INSERT
        ).apply {
            //判断渠道id
            if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV)) != null) {
                put(YDetailHelper.findXBeanByPositionId(
                    YSky.decode(IN_MAIN_XV)
                )!!.luckId, LuckTypeId.INSERT)
            }
            if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK)) != null) {
                put(YDetailHelper.findXBeanByPositionId(
                    YSky.decode(IN_MAIN_XV_BACK)
                )!!.luckId, LuckTypeId.INSERT)
            }
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL) != null) {
                put(YDetailHelper.findXBeanByPositionId(
                    IN_DEEP_VIDEO_ALL
                )!!.luckId, LuckTypeId.INSERT)
            }
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2) != null) {
                put(YDetailHelper.findXBeanByPositionId(
                    IN_DEEP_VIDEO_ALL2
                )!!.luckId, LuckTypeId.INSERT)
            }
            if (YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL3) != null) {
                put(YDetailHelper.findXBeanByPositionId(
                    IN_DEEP_VIDEO_ALL3
                )!!.luckId, LuckTypeId.INSERT)
            }
        }


        // The empty YResultCallBack drops all preload results, and exceptions are printed rather
        // than rethrown.
        LuckHelper.preloadAd(context, idMap,object :YResultCallBack{})
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 延时加载插屏
 */
fun delayShowInterstitial(activity:Activity) {
    // Waits 500 ms through setCountTime, then only preloads the decoded IN_DEEP_VIDEO
    // interstitial.
    setCountTime(500) {
        preloadInterstitial(activity)
    }
}

/**
 * 预加载激励广告
 */
fun preloadReward(context: Activity) {
    // Preloads the decoded IN_WIFI_SPEED_TEST_BANNER slot as REWARD, the same slot
    // showAdvertisement tries first.
    preloadWithMap(
        context,
        mapOf(
            (YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_WIFI_SPEED_TEST_BANNER)
            )?.luckId ?: "") to LuckTypeId.REWARD
        )
    )
}

/**
 * 延时倒计时
 */
fun setCountTime(millisInFuture: Long, block: () -> Unit = {}) {
    // Set to true before each timer starts, so onFinish runs block.
    isDoFinish = true
    // CountDownTimer posts to a Handler, so this must run on a thread with a Looper, usually the
    // main thread.
    countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val second = millisUntilFinished / 1000 % 60
            val minute = millisUntilFinished / 1000 / 60 % 60
        }

        // block runs on the thread that started the timer once millisInFuture has elapsed.
        override fun onFinish() {
            if (isDoFinish) {
                block()
            }
        }
    }.start()
}

/**
 * 延时展示激励视频
 */
fun delayShowAdvertisement(activity: Activity) {
    // Passes isShow false, which moves ecpm delivery to onAdClose; with the default block and no
    // yResultCallBack, the result is not observed here.
    setCountTime(1000) {
        showAdvertisement(activity, false)
    }
}


/**
 * 单独控制立即显示
 * @param activity 必传
 * @param canShow 为true时无缓存则直接回调关闭
 */
fun showInterstitialNow(activity: Activity, canShow: Boolean? = false, xCallBack: YResultCallBack? = null) {
    Log.e("wey", "showInterstitial()")

    // With ads off, xCallBack gets an immediate close with an empty group.
    if (!YSky.getYIsShow()) {
        xCallBack?.onAdClose("", null)
        return
    }
    try {

        // The lookup order is decoded IN_DEEP_VIDEO, then IN_MAIN_XV, then IN_MAIN_XV_BACK, and
        // the first slot with a cached interstitial wins.
        var bean: YBean? = null
        //先请求第一个
        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.let {
            val boolean = AdPlacementHelper.getInstance()
                .isInterstitialReady(it.luckId, activity)
            if (boolean) {
                LogUtils.e("插屏有缓存")
                bean = YBean(LuckTypeId.INSERT, it.luckId)
            } else {
                LogUtils.e("插屏无缓存")
            }
        }

        if (bean == null) {

            //请求第二个
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.let {
                val boolean = AdPlacementHelper.getInstance().isInterstitialReady(
                    it.luckId, activity
                )
                if (boolean) {
                    LogUtils.e("插屏有缓存")
                    // Using the second slot queues a preload of the first.
                    preloadWithMap(activity,
                        mapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.luckId
                            ?: "") to LuckTypeId.INSERT))
                    bean = YBean(LuckTypeId.INSERT,
                        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))!!.luckId)
                }
            }
        }

        if (bean == null) {

            //请求第三个
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK))?.let {
                val boolean = AdPlacementHelper.getInstance().isInterstitialReady(
                    it.luckId, activity
                )
                if (boolean) {
                    LogUtils.e("插屏有缓存")
                    // Using the third slot queues a preload of the second only.
                    preloadWithMap(activity,
                        mapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV))?.luckId
                            ?: "") to LuckTypeId.INSERT))
                    bean = YBean(LuckTypeId.INSERT,
                        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_MAIN_XV_BACK))!!.luckId)
                }
            }
        }

        // Nothing is cached, so all interstitial slots are queued; canShow true reports a close
        // right away, otherwise the first slot is loaded live if it exists.
        if (bean == null) {
            preload(activity)
            if (canShow == true) {
                xCallBack?.onAdClose("", null)
                return
            }
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_VIDEO))?.let {
                bean = YBean(LuckTypeId.INSERT, it.luckId)
            }
        }

        // Returns with no callback at all when the first slot is also missing.
        if (bean == null)
            return

        // Holds back failure closes once a show has been seen; unlike showInterstitialAll,
        // onAdShow is also forwarded to xCallBack.
        var isShown = false
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdLoadSuccess(adGroup: String?) {
                    Log.e("wey", "onAdLoadSuccess")
                }

                override fun onAdShow(adGroup: String?, adInfo: YATAdInfo?) {
                    isShown = true
                    xCallBack?.onAdShow(adGroup, adInfo)
                }

                override fun onAdLoadFail(adGroup: String?, error: YAdError?) {

                    Log.e("wey", "onAdLoadFail")
                    if (!isShown) {
                        // "" + adGroup gives "null" for a null group.
                        xCallBack?.onAdClose(adGroup,
                            AdInfoFactory.create("" + adGroup, null))
                    }
                }

                override fun onAdSourceLoadFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceLoadFilled")
                }

                override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
                    xCallBack?.onAdClose(adGroup, adInfo)
                }

                override fun onAdSourceBiddingAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingAttempt")
                }

                override fun onAdSourceBiddingFilled(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceBiddingFilled")
                }

                override fun onAdSourceBiddingFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceBiddingFail")
                }

                override fun onAdSourceAttempt(adInfo: YATAdInfo?) {
                    Log.e("wey", "onAdSourceAttempt")
                }

                override fun onAdSourceLoadFail(adInfo: YATAdInfo?, error: YAdError?) {
                    Log.e("wey", "onAdSourceLoadFail")
                }

                override fun onFail(error: YAdError?) {
                    Log.e("wey", "onFail")

                    if (!isShown) {
                        xCallBack?.onAdClose(error?.luckId + "", AdInfoFactory.create(error?.luckId + "", null))
                    }

                }

            }).builder().load()


    } catch (e: Exception) {
    }
}

/**
 * 设置控件距离顶部距离
 * */
fun setTitleCardMarginTop(statusBarHeight: Int, view: View) {
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    // Replaces all four margins, so left, right and bottom become 0 and top becomes
    // statusBarHeight.
    params.setMargins(0, statusBarHeight, 0, 0)
    view.layoutParams = params
}


/**
 * 激励视频
 * @param activity 必传 activity
 * @param isShow 是否校验展示开关
 * @param block 关闭或获得奖励后回调 返回ecpm
 */
fun showAdvertisement(
    activity: Activity, isShow: Boolean = true, block: (String) -> Unit = {}, yResultCallBack: YResultCallBack? = null
) {
    // With isShow true and ads off, the caller gets a close carrying an AdInfoFactory info; with
    // isShow false the next check still skips everything, but no callback is made.
    if (isShow) {
        if (!YSky.getYIsShow()) {
            yResultCallBack?.onAdClose("", AdInfoFactory.create("", null))
            return
        }
    }
    // Captured by the listener below; together they decide what block receives.
    var isRewarded = false
    var ecpm = ""
    if (YSky.getYIsShow()) {
        //判断渠道id
        var bean: YBean? = null

        // The slot order is decoded IN_WIFI_SPEED_TEST_BANNER, then IN_KEY_BATTERY_VIDEO, each
        // checked for a cached rewarded video.
        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.let {
            val boolean = AdPlacementHelper.getInstance()
                .isRewardVideoReady(it.luckId, activity)
            if (boolean) {
                LogUtils.e("激励有缓存--")
                bean = YBean(LuckTypeId.REWARD, it.luckId)
            }
        }
        if (bean == null) {

            //请求第二个
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO))?.let {
                val boolean = AdPlacementHelper.getInstance().isRewardVideoReady(
                    it.luckId, activity
                )
                if (boolean) {
                    LogUtils.e("激励有缓存--")
                    bean = YBean(LuckTypeId.REWARD, it.luckId)
                    // The second slot is being shown, so the first slot is refilled.
                    preloadWithMap(activity,
                        mapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.luckId
                            ?: "") to LuckTypeId.REWARD))
                }
            }
        }
        // Nothing is cached, so the first slot is shown live, the call returns quietly if that
        // slot is missing, and the second slot is warmed.
        if (bean == null) {
            bean = YDetailHelper.findXBeanByPositionId(YSky.decode(IN_WIFI_SPEED_TEST_BANNER))?.luckId?.let {
                YBean(LuckTypeId.REWARD, it)
            }
            if (bean == null)
                return

            preloadWithMap(activity,
                mapOf((YDetailHelper.findXBeanByPositionId(YSky.decode(IN_KEY_BATTERY_VIDEO))?.luckId
                    ?: "") to LuckTypeId.REWARD))
        }
        LuckSource.Builder(activity,bean)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdShow(adGroup: String?, adInfo: YATAdInfo?) {
                    yResultCallBack?.onAdShow(adGroup, adInfo)
                }

                // With no reward, block gets "" at close; e.g. with isShow false, onReward stores
                // the ecpm text and this close later passes that same text to block.
                override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
                    if (isRewarded) {
                        // With the show check on, onReward has already handed the ecpm over.
                        if (!isShow) block.invoke(ecpm)
                    } else {
                        block.invoke("")
                    }
                    yResultCallBack?.onAdClose(adGroup, adInfo)
                }

                override fun onReward(adGroup: String?, adInfo: YATAdInfo?) {
                    isRewarded = true
                    // toString on the nullable value gives "null" when adInfo is null.
                    ecpm = adInfo?.ecpm.toString()
                    Log.e("wey", "xv ad is reward verify")
                    if (isShow) {
                        block.invoke(adInfo?.ecpm.toString())
                    }
                    yResultCallBack?.onReward(adGroup, adInfo)
                }
            }).builder().load()
    }
}

/**
 * 预加载原生广告
 */
fun preloadXN(context: Activity) {
    // Warms the decoded IN_NOW_SPEED_BANNER slot as NATIVE, the slot showXNAd prefers.
    preloadWithMap(
        context,
        mapOf(
            (YDetailHelper.findXBeanByPositionId(
                YSky.decode(IN_NOW_SPEED_BANNER)
            )?.luckId ?: "") to LuckTypeId.NATIVE
        )
    )
}

/**
 * 展示原生广告
 * @param activity 必传
 * @param viewGroup 必传 广告接入的视图
 * @param adFinished 广告关闭后回调
 * @param noReview 不展示广告时回调
 */
fun showXNAd(activity: Activity, viewGroup: ViewGroup,
             adFinished: () -> Unit = {}, noReview: () -> Unit = {},isShowAd:Boolean?=true) {
    // isShowAd!! throws on an explicit null; with ads off, true ends the call silently, while
    // false reaches the else branch and calls noReview.
    if (isShowAd!! && !YSky.getYIsShow()) return
    if (YSky.getYIsShow()) {
        //判断渠道id
        var bean: YBean? = null
        // The order is IN_NOW_SPEED_BANNER, then IN_DEEP_BANNER, judged by hasNativeCache.
        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_BANNER))?.let {
            val boolean =
                AdPlacementHelper.getInstance().hasNativeCache(it.luckId, activity)
            if (boolean) {
                LogUtils.e("信息流有缓存--")
                bean = YBean(LuckTypeId.NATIVE, it.luckId)
            }
        }
        if (bean == null) {
            //请求第二个
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_BANNER))?.let {
                val boolean = AdPlacementHelper.getInstance().hasNativeCache(
                    it.luckId, activity
                )
                if (boolean) {
                    LogUtils.e("信息流有缓存--")
                    bean = YBean(LuckTypeId.NATIVE, it.luckId)

                    // The second slot has a cache, so the first slot is refilled.
                    YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_BANNER))?.let { first ->
                        preloadWithMap(activity,
                            mapOf(first.luckId to LuckTypeId.NATIVE))
                    }

                }
            }
        }
        // No cache anywhere, so the first slot is loaded live; a missing first slot ends the call.
        if (bean == null) {
            YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_BANNER))?.let {
                bean = YBean(LuckTypeId.NATIVE, it.luckId)
            }

        }
        if (bean == null)
            return
        // The second slot is queued for preload whenever it exists, whichever slot was chosen.
        YDetailHelper.findXBeanByPositionId(YSky.decode(IN_DEEP_BANNER))?.let {
            preloadWithMap(activity,
                mapOf(it.luckId to LuckTypeId.NATIVE))

        }
        // The ad renders into viewGroup, and only onAdClose is handled, by calling adFinished.
        LuckSource.Builder(activity,bean)
            .setViewGroup(viewGroup)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
                    // 广告关闭
                    adFinished.invoke()
                }
            }).builder().load()
    } else {
        // Reached only when ads are off and isShowAd is false.
        noReview.invoke()
    }
}

/**
 * 配置原生广告
 * @param activity 必传
 * @param viewGroup 必传 广告接入的视图
 */
fun setAdBanner(
    activity: Activity,
    viewGroup: ViewGroup,
    isShow: Boolean? = true,
    isGoAttribution: Boolean? = true
) {
    if (YSky.getYIsShow()) {
        // The container is made visible before loading, and isGoAttribution is passed on as
        // isShowAd; with ads off, the view's visibility is left as it is.
        viewGroup.visibility = View.VISIBLE
        showXNAd(activity, viewGroup, isShowAd = isGoAttribution)
    }
}

/**
 * 预加载开屏广告
 * @param context 必传
 */
fun preloadSplash(context: Activity) {
    try {
        // Checks two splash slots in turn and calls loadAd only when isAdReady reports no cached
        // ad; each ATSplashAd here is a new instance with a null listener.
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_VIDEO)) != null) {
            val splashAd = ATSplashAd(context,YDetailHelper.findXBeanByPositionId(YSky.decode(IN_NOW_SPEED_VIDEO))!!.luckId, null)

            if (!splashAd.isAdReady()) {
                splashAd.loadAd()
            }
        }
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER)) != null) {
            val splashAd =ATSplashAd(context,YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.luckId, null)
            if (!splashAd.isAdReady()) {
                splashAd.loadAd()
            }
        }
    } catch (e: Exception) {
    }

}

/**
 * 展示开屏广告
 * @param activity 必传
 * @param viewGroup 必传 广告接入的视图
 * @param adFinished 广告结束后回调
 * @param noReview 广告结束或不展示广告时回调
 */
 fun showSplashAd(
    activity: Activity,
    viewGroup: ViewGroup,
    adFinished: () -> Unit = {},
    noReview: () -> Unit = {},
) {
    // typeId starts at IN_SPLASH and only switches to IN_PHONE_COOLING_BANNER when that slot
    // exists and a splash is already ready.
    var typeId = IN_SPLASH
    try {
        if (!YSky.getYIsShow()) {
            noReview.invoke()
            return
        }
        //判断渠道id
        var bean: YBean? = null
        if (YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER)) != null) {
            val boolean =
                ATSplashAd(activity,YDetailHelper.findXBeanByPositionId(YSky.decode(IN_PHONE_COOLING_BANNER))!!.luckId, null).isAdReady()

            if (boolean) {
                typeId = IN_PHONE_COOLING_BANNER
            }
        } else {
            typeId = IN_SPLASH
        }
        // bean is null when the chosen slot is missing, and it is still handed to
        // LuckSource.Builder.
        bean = YDetailHelper.findXBeanByPositionId(YSky.decode(typeId))?.let { YBean(LuckTypeId.SPLASH,
            it.luckId) }

        LuckSource.Builder(activity,bean)
            .setViewGroup(viewGroup)
            .setYResultCallBack(object : YResultCallBack {
                override fun onAdLoadSuccess(adGroup: String?) {
                    Log.e("wey", "onAdLoadSuccessonAdLoadSuccess")
                }

                // Close and both failure callbacks call noReview and then adFinished, so the
                // caller continues either way.
                override fun onAdClose(adGroup: String?, adInfo: YATAdInfo?) {
                    noReview.invoke()
                    adFinished.invoke()
                }

                override fun onAdLoadFail(adGroup: String?, error: YAdError?) {
                    noReview.invoke()
                    adFinished.invoke()
                }

                override fun onFail(error: YAdError?) {
                    noReview.invoke()
                    adFinished.invoke()
                }
            }).builder().load()
    } catch (e: Exception) {
        // An exception calls only noReview, not adFinished.
        noReview.invoke()
    }
}

/**
 * 加载广告用-非回调
 * @param context 必传
 * @param idMap 必传
 */
fun preloadWithMap(context: Activity, idMap: Map<String, LuckTypeId>) {
    // A fire-and-forget preload: the empty callback drops results and exceptions are discarded, so
    // callers never learn whether it worked.
    try {
        LuckHelper.preloadAd(context, idMap,object :YResultCallBack{})
    } catch (e: Exception) {
    }
}
