/*
 * Turns an ad request into one protobuf AdSpaceRequest and sends it through the "Ad" client of
 * ServiceRegistry. Each AdTemplate in the reply becomes an AdInfo tagged with the response's
 * request id, the id that was sent, and the space id. The typed loads add every loaded ad's track
 * id to a set kept under a space-and-type key, which getTrackIds copies out. cacheAd records one
 * track id under the same key. Both maps are ConcurrentHashMaps, and each per-key set comes from
 * ConcurrentHashMap.newKeySet().
 */
package ad.sdk.core.repository;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ad.download.AdType;
import ad.loader.BuildInfo;
import ad.loader.ServiceRegistry;
import ads.sdk.core.model.proto.request.AdSpaceRequest;
import ads.sdk.core.model.proto.request.Record;
import app.ad.manager2.SellaNoRegistry;
import app.base.sdk.model.proto.ad.AdResponse;
import app.base.sdk.model.proto.ad.AdTemplate;
import io.reactivex.Observable;

/**
 * Asks the ad server (the "Ad" client of {@link ServiceRegistry}) for the ads of a space, as protobuf, and
 * keeps, per space and ad type, the track ids of the ads it has loaded and of the one last cached for show.
 */
public class AdRequestLoader {
    private final Context context;
    /**
     * Maps each key built by key() to every track id loaded under it; this class only adds entries
     * and never removes them.
     */
    private final Map<String, Set<String>> loadedTrackIds = new ConcurrentHashMap<>();
    /**
     * Maps the same key to the track id last passed to cacheAd; a later call for that key replaces
     * the earlier id.
     */
    private final Map<String, String> cachedTrackIds = new ConcurrentHashMap<>();

    public AdRequestLoader(Context context) {
        this.context = context;
    }

    public Observable<List<AdInfo>> loadAds(AdRequest request, TapAdConfig config) {
        // A null or empty request id is replaced by a random UUID, so the request and every ad it
        // returns share one id.
        final String requestUUID = request.requestId == null || request.requestId.isEmpty() ? UUID.randomUUID().toString() : request.requestId;
        // Each request carries a single Record stamped with the current time in milliseconds.
        AdSpaceRequest entry = AdSpaceRequest.newBuilder()
                .setMediaId(config.mMediaId)
                .setSpaceId(request.spaceId)
                .setRequestId(requestUUID)
                .addRecords(Record.newBuilder().setTime(System.currentTimeMillis()))
                .build();
        // The network call starts only on subscription, and each response is mapped to AdInfos
        // using the id chosen above.
        return ServiceRegistry.getInstance().find("Ad").observeProto(BuildInfo.API_PATH, null, null, entry)
                .map(response -> toAdInfos(response, requestUUID, request.spaceId));
    }

    private List<AdInfo> toAdInfos(AdResponse response, String requestUUID, long spaceId) {
        // A response with no ads gives an empty list, not an error.
        List<AdInfo> ads = new ArrayList<>();
        for (AdTemplate template : response.getAdList()) {
            // TrackBackData holds the response's request id, the id that was sent, and the space
            // id.
            AdInfo adInfo = new AdInfo(template, new TrackBackData(response.getRequestId(), requestUUID, spaceId));
            SellaNoRegistry.bindTemplate(adInfo, template);
            ads.add(adInfo);
        }
        return ads;
    }

    /** Loads the ads and remembers their track ids for this space and type. */
    public Observable<List<AdInfo>> loadAdsOfType(AdRequest request, TapAdConfig config, AdType type) {
        // Track ids are added as each result arrives, before anything downstream sees the list; an
        // empty list adds nothing.
        return loadAds(request, config).doOnNext(ads -> {
            Set<String> ids = trackIdsOf(request, type);
            for (AdInfo ad : ads) {
                ids.add(ad.trackId);
            }
        });
    }

    /** Loads the next ads of this space and type ahead of time; true when there were any. */
    public Observable<Boolean> loadFallbackAds(AdRequest request, TapAdConfig config, AdType type) {
        // A failed load reaches the subscriber as an error, not as false.
        return loadAdsOfType(request, config, type).map(ads -> !ads.isEmpty());
    }

    public Collection<String> getTrackIds(AdRequest request, TapAdConfig config, AdType type) {
        // Returns a copy, so callers can iterate while later loads keep adding ids; an unseen key
        // yields an empty collection.
        return new ArrayList<>(trackIdsOf(request, type));
    }

    /** The ad of that track id is the one given out for show. */
    public void cacheAd(String trackId, AdRequest request, TapAdConfig config, AdType type) {
        cachedTrackIds.put(key(request, type), trackId);
    }

    private Set<String> trackIdsOf(AdRequest request, AdType type) {
        // Creates the set the first time a key is used, so callers always get a non-null set.
        Set<String> ids = loadedTrackIds.get(key(request, type));
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            loadedTrackIds.put(key(request, type), ids);
        }
        return ids;
    }

    private static String key(AdRequest request, AdType type) {
        // Example: space 1001 with a type whose name() is X gives "1001/X"; the same space with a
        // different type gets its own set.
        return request.spaceId + "/" + type.name();
    }
}
