// Stand-in for the embedded ad SDK's servers, part of StandInServer: the ad server (protobuf request and
// answer), the ads' picture material, download ads' APKs and APK details, the event tracker's log store, and the
// monitor, win/loss notice and reward URLs, which it records.
package standin;

import ads.sdk.core.model.proto.request.AdSpaceRequest;
import app.base.sdk.model.proto.ad.AdResponse;
import app.base.sdk.model.proto.ad.AdTemplate;
import app.base.sdk.model.proto.ad.ApkUrl;
import app.base.sdk.model.proto.ad.App;
import app.base.sdk.model.proto.ad.Image;
import app.base.sdk.model.proto.ad.Interaction;
import app.base.sdk.model.proto.ad.Video;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import net.jpountz.lz4.LZ4Factory;
import tracker.experiment.handler.model.LogProto;

public class AdApi {
    /** The ad server's own address, as the SDK names it (ad.loader.BuildInfo.BASE_URL). */
    public static final String BASE = "https://ads.sdk.example";
    public static final long BANNER = 1001, SPLASH = 1002, FEED = 1003, REWARD = 1004, INTERSTITIAL = 1005;

    /** The ads of each space; a space without ads answers "no ad" (5002). */
    public final Map<Long, List<AdTemplate>> spaces = new ConcurrentHashMap<>();
    /** Every monitor, notice and reward URL called, as path and query. */
    public final List<String> pings = new CopyOnWriteArrayList<>();
    /** The log store's accounts, access key id to secret (as the SDK's assets/ads.json names them). */
    public final Map<String, String> logKeys = new ConcurrentHashMap<>(Map.of("sellano-sdk-key", "sellano-sdk-secret"));
    /** The event batches the log store took, decoded. */
    public final List<LogProto.LogGroup> logGroups = new CopyOnWriteArrayList<>();
    /** While set, the log store is down and answers 503. */
    public volatile boolean logStoreDown;
    /** The reward each rewarded ad gives, by track id; the reward server refuses an ad it holds none for. */
    public final Map<String, Reward> rewards = new ConcurrentHashMap<>(Map.of("reward-1", new Reward(10, "coin")));
    /** How long the ad server and the APK downloads take to answer, in ms. */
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

    /** A download ad for the app of that package, its APK served here (an expired APK URL sends the SDK to its details URL). */
    public static AdTemplate.Builder downloadAd(String trackId, String packageName, boolean expiredUrl) {
        byte[] apk = apk(packageName);
        return ad(trackId, 1, 0).setTemplateType(2)
                .setInteraction(Interaction.newBuilder().setType("download").setLayerStyle(1))
                .addDownloadStartMonitorUrls(BASE + "/ad/monitor/download?track_id=" + trackId)
                .setApp(App.newBuilder().setPackageName(packageName).setAppName("app" + trackId.hashCode())
                        .setApkMd5(md5(apk)).setApkSize(apk.length).setDownloadInfoUrl(BASE + "/ad/apk-info/" + packageName)
                        .addApkUrls(ApkUrl.newBuilder().setUrl(BASE + "/ad/apk/" + packageName + ".apk")
                                // an absolute time in 2000, else an hour from the download's start
                                .setExpire(expiredUrl ? 946_656_001L : 3600)));
    }

    /** The APK of a package: a zip holding the package's name. */
    static byte[] apk(String packageName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("package=" + packageName).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(StandInServer s) {
        s.raw("bid/adn_sdk/api_v2", e -> {
            AdSpaceRequest request = AdSpaceRequest.parseFrom(e.getRequestBody().readAllBytes());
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
        s.raw("putrecords/", e -> StandInServer.send(e, putRecords(e), "text/plain", new byte[0]));
        s.raw("ad/apk/", e -> {
            try {
                Thread.sleep(answerDelayMillis);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            byte[] apk = apk(e.getRequestURI().getPath().replaceAll(".*/(.*)\\.apk$", "$1"));
            e.getResponseHeaders().add("Accept-Ranges", "bytes");
            String range = e.getRequestHeaders().getFirst("Range");
            if (e.getRequestMethod().equals("HEAD")) {
                e.getResponseHeaders().add("Content-Length", String.valueOf(apk.length));
                e.sendResponseHeaders(200, -1);
                e.close();
            } else if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] bounds = range.substring(6).split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(bounds[1]), apk.length - 1);
                e.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                byte[] part = java.util.Arrays.copyOfRange(apk, from, to + 1);
                e.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
                e.sendResponseHeaders(206, part.length);
                e.getResponseBody().write(part);
                e.close();
            } else {
                StandInServer.send(e, 200, "application/vnd.android.package-archive", apk);
            }
        });
        s.raw("ad/apk-info/", e -> {
            String packageName = e.getRequestURI().getPath().replaceAll(".*/", "");
            byte[] apk = apk(packageName);
            Map<String, Object> details = Map.of("apkUrlInfoList", List.of(Map.of("url", BASE + "/ad/apk/" + packageName + ".apk",
                    "expire", 3600, "apkDownloadType", 0)), "size", apk.length, "md5", md5(apk), "identifier", packageName);
            StandInServer.send(e, 200, "application/json", StandInServer.GSON.toJson(details).getBytes(StandardCharsets.UTF_8));
        });
        for (String path : new String[]{"ad/monitor/", "ad/notice/", "reward"}) {
            s.raw(path, e -> {
                pings.add(e.getRequestURI().toString());
                byte[] body = path.equals("reward") ? reward(e.getRequestURI().getRawQuery()) : new byte[0];
                StandInServer.send(e, 200, "application/json", body);
            });
        }
    }

    /**
     * The log store: the batch must be signed with a known account's secret over its MD5, headers and path,
     * and decode (LZ4, then a LogGroup); 401 for an unknown account, 403 for a wrong signature, 400 for a
     * body that does not match or decode, 503 while down.
     */
    private int putRecords(HttpExchange e) throws IOException {
        byte[] body = e.getRequestBody().readAllBytes();
        if (logStoreDown) {
            return 503;
        }
        Headers h = e.getRequestHeaders();
        String auth = String.valueOf(h.getFirst("Authorization"));
        String secret = auth.startsWith("LOG ") && auth.contains(":") ? logKeys.get(auth.substring(4, auth.indexOf(':'))) : null;
        if (secret == null) {
            return 401;
        }
        String md5 = md5(body).toUpperCase();
        if (!md5.equals(h.getFirst("Content-MD5"))) {
            return 400;
        }
        String signed = "POST\n" + md5 + "\n" + h.getFirst("Content-Type")
                + "\nx-log-apiversion:" + h.getFirst("x-log-apiversion") + "\nx-log-bodyrawsize:" + h.getFirst("x-log-bodyrawsize")
                + "\nx-log-compresstype:" + h.getFirst("x-log-compresstype") + "\nx-log-signaturemethod:" + h.getFirst("x-log-signaturemethod")
                + "\nx-log-timestamp:" + h.getFirst("x-log-timestamp") + "\n" + e.getRequestURI().getPath();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            if (!auth.substring(auth.indexOf(':') + 1).equals(signature)) {
                return 403;
            }
            int rawSize = Integer.parseInt(h.getFirst("x-log-bodyrawsize"));
            logGroups.add(LogProto.LogGroup.parseFrom(LZ4Factory.fastestInstance().fastDecompressor().decompress(body, rawSize)));
            return 200;
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        } catch (RuntimeException | IOException ex) {
            return 400;
        }
    }

    /** The reward of a rewarded ad this server holds; refused for another track id. */
    private byte[] reward(String query) {
        String trackId = query == null ? "" : query.replaceAll(".*track_id=([^&]*).*", "$1");
        Reward reward = rewards.get(trackId);
        boolean held = reward != null && spaces.values().stream().flatMap(List::stream)
                .anyMatch(ad -> ad.getTrackId().equals(trackId) && ad.getIncentiveTime() > 0);
        return StandInServer.GSON.toJson(Map.of("rewardVerify", held, "rewardAmount", held ? reward.amount() : 0,
                "rewardName", held ? reward.name() : "")).getBytes();
    }

    /** A rewarded ad's reward: its amount and name. */
    public record Reward(int amount, String name) {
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
