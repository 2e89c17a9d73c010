/*
 * Sends a GET to the reward endpoint under BuildInfo.BASE_URL through the "AdRecord" client, with
 * the media, space, track and request ids as parameters, and parses the reply into a RewardResult.
 */
package ad.sdk.core.reward;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RewardResult;

import java.util.HashMap;
import java.util.Map;

import ad.loader.BuildInfo;
import ad.loader.ServiceRegistry;
import io.reactivex.Observable;

/** Asks the reward server to grant a rewarded video's reward. */
public class AdRewardHelper {
    public Observable<RewardResult> requestReward(AdRequest request, AdInfo adInfo, TapAdConfig config) {
        Map<String, String> params = new HashMap<>();
        params.put("media_id", String.valueOf(config.mMediaId));
        params.put("space_id", String.valueOf(request.spaceId));
        params.put("track_id", adInfo.trackId);
        // Reads the request id from the ad's TrackBackData, so the ad must come from a load that
        // set that data.
        params.put("request_id", adInfo.trackBackData.requestId);
        return ServiceRegistry.getInstance().find("AdRecord")
                .observeGetWithMap(RewardResult.class, BuildInfo.BASE_URL + "/reward", params);
    }
}
