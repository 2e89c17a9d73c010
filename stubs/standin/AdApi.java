// Stand-in for the embedded ad SDK's servers, part of StandInServer: the ad server (protobuf request and
// answer), the ads' picture material, and the monitor, win/loss notice and reward URLs, which it records.
package standin;

import ads.sdk.core.model.proto.request.AdError2;
import app.base.sdk.model.proto.ad.AdResponse;
import app.base.sdk.model.proto.ad.AdTemplate;
import app.base.sdk.model.proto.ad.Image;
import app.base.sdk.model.proto.ad.Interaction;
import app.base.sdk.model.proto.ad.Video;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public class AdApi {
    /** The ad server's own address, as the SDK names it (ad.loader.BuildInfo.BASE_URL). */
    public static final String BASE = "https://ads.sdk.example";
    public static final long BANNER = 1001, SPLASH = 1002, FEED = 1003, REWARD = 1004, INTERSTITIAL = 1005;

    /** The ads of each space; a space without ads answers "no ad" (5002). */
    public final Map<Long, List<AdTemplate>> spaces = new ConcurrentHashMap<>();
    /** Every monitor, notice and reward URL called, as path and query. */
    public final List<String> pings = new CopyOnWriteArrayList<>();
    /** How long the ad server takes to answer, in ms. */
    public volatile long answerDelayMillis;

    AdApi() {
        hold(BANNER, ad("banner-1", 1, 0).build());
        hold(SPLASH, ad("splash-1", 1, 0).build());
        hold(FEED, ad("feed-image", 1, 0).build(), ad("feed-video", 2, 0).build());
        hold(REWARD, ad("reward-1", 2, 0).setIncentiveTime(10).build());
        hold(INTERSTITIAL, ad("interstitial-1", 1, 0).build());
    }

    public void hold(long spaceId, AdTemplate... ads) {
        spaces.put(spaceId, new CopyOnWriteArrayList<>(List.of(ads)));
    }

    /** An ad with picture (1) or video (2) material, a web link, a view monitor URL and a win notice URL. */
    public static AdTemplate.Builder ad(String trackId, int materialType, int orientation) {
        Image image = Image.newBuilder().setUrl(BASE + "/ad/material/" + trackId + ".png").setWidth(64).setHeight(36).build();
        AdTemplate.Builder ad = AdTemplate.newBuilder()
                .setTrackId(trackId)
                .setExpireTime(System.currentTimeMillis() / 1000 + 3600)
                .setMaterialType(materialType)
                .setOrientation(orientation)
                .setLogoStatus(1)
                .setInteraction(Interaction.newBuilder().setType("web").setWebUrl(BASE + "/ad/landing/" + trackId))
                .addViewMonitorUrls(BASE + "/ad/monitor/view?track_id=" + trackId)
                .addVideoViewMonitorUrls(BASE + "/ad/monitor/video?track_id=" + trackId)
                .addWinNoticeUrls(BASE + "/ad/notice/win?media_id=__MEDIA_ID__&space_id=__SPACE_ID__&track_id=__DSP_TRACK_ID__"
                        + "&price=__PRICE__&request_id=__REQUEST_ID__&reason=__REASON__");
        if (materialType == 2) {
            ad.addVideos(Video.newBuilder().setUrl(BASE + "/ad/material/" + trackId + ".mp4").setUrlExpires(-1).setDuration(15).setCover(image));
        } else {
            ad.addImages(image);
        }
        return ad;
    }

    void register(StandInServer s) {
        s.raw("bid/adn_sdk/api_v2", e -> {
            AdError2 request = AdError2.parseFrom(e.getRequestBody().readAllBytes());
            try {
                Thread.sleep(answerDelayMillis);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            List<AdTemplate> ads = spaces.get(request.getSpaceId());
            AdResponse.Builder answer = AdResponse.newBuilder().setTraceId(UUID.randomUUID().toString())
                    .setRequestId(request.getRequestId());
            if (ads == null || ads.isEmpty()) {
                answer.setCode(5002).setMessage("no ad for space " + request.getSpaceId());
            } else {
                for (AdTemplate ad : ads) {
                    answer.addAd(ad.toBuilder().setSpaceId(request.getSpaceId()));
                }
            }
            StandInServer.send(e, 200, "application/x-protobuf", answer.build().toByteArray());
        });
        s.raw("ad/material/", e -> StandInServer.send(e, 200, "image/png", picture(e.getRequestURI().getPath())));
        for (String path : new String[]{"ad/monitor/", "ad/notice/", "reward"}) {
            s.raw(path, e -> {
                pings.add(e.getRequestURI().toString());
                byte[] body = path.equals("reward") ? reward(e.getRequestURI().getRawQuery()) : new byte[0];
                StandInServer.send(e, 200, "application/json", body);
            });
        }
    }

    /** The reward of a rewarded ad this server holds; refused for another track id. */
    private byte[] reward(String query) {
        String trackId = query == null ? "" : query.replaceAll(".*track_id=([^&]*).*", "$1");
        boolean held = spaces.values().stream().flatMap(List::stream).anyMatch(ad -> ad.getTrackId().equals(trackId) && ad.getIncentiveTime() > 0);
        return StandInServer.GSON.toJson(Map.of("rewardVerify", held, "rewardAmount", held ? 1 : 0, "rewardName", held ? "coin" : "")).getBytes();
    }

    /** A plain picture, one solid colour per ad. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
