/*
 * Classifies a creative's interaction trigger by comparing InteractionInfo.triggerStyle with
 * TriggerStyle enum numbers. The combined hot-area-and-shake style satisfies both checks, so both
 * methods can return true for one creative, while null input makes each return false.
 */
package sellano.device.util;

import com.tapsdk.tapad.model.entities.InteractionInfo;

import sellano.core.sdk.model.proto.TriggerProto.TriggerStyle;

public class TriggerUtil {

    /**
     * 是否为摇一摇触发
     * @param interactionInfo 创意互动信息{@link InteractionInfo}
     * @return 是否为摇一摇触发
     */
    public static boolean isShakeTrigger(InteractionInfo interactionInfo) {
        return null != interactionInfo
                && (TriggerStyle.TriggerStyle_shake.getNumber() == interactionInfo.triggerStyle
                || TriggerStyle.TriggerStyle_hot_area_and_shake.getNumber() == interactionInfo.triggerStyle);
    }

    /**
     * 是否支持热区触发
     *
     * @param interactionInfo 创意互动信息{@link InteractionInfo}
     * @return 是否支持热区触发
     */
    public static boolean isHotAreaTrigger(InteractionInfo interactionInfo) {
        return null != interactionInfo
                && (TriggerStyle.TriggerStyle_hot_area.getNumber() == interactionInfo.triggerStyle
                || TriggerStyle.TriggerStyle_hot_area_and_shake.getNumber() == interactionInfo.triggerStyle);
    }

}
