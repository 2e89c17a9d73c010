package ad.info.factory

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError

/**
 * Turns TopOn's ad infos and errors into the luck module's.
 */
class AdInfoFactory {
    companion object {
        fun create(luckId: String, info: ATAdInfo?): YATAdInfo =
            YATAdInfo(luckId, info?.networkFirmId ?: -1, info?.networkPlacementId ?: "", info?.ecpm ?: 0.0)

        fun convertInfo(luckId: String, info: ATAdInfo?): YATAdInfo = create(luckId, info)

        fun toRewardInfo(luckId: String, info: ATAdInfo?): YATAdInfo = create(luckId, info)

        /** A load failure; without TopOn's error, code -1. */
        fun toLoadFailInfo(luckId: String, error: AdError?): YAdError = toFailInfo(luckId, error, "加载失败", "-1")

        fun toYAdError(luckId: String, error: AdError?): YAdError = toLoadFailInfo(luckId, error)

        fun convertError(luckId: String, error: AdError?): YAdError = toLoadFailInfo(luckId, error)

        /** TopOn's code and message when there is an error, else the ones given. */
        fun toFailInfo(luckId: String, error: AdError?, msg: String, code: String): YAdError =
            YAdError(luckId, error?.code ?: code, error?.fullErrorInfo ?: msg)
    }
}
