// Stand-in for the talrevo SDK's server (device registration, switch config, black list, IP region, ad plan,
// track tags, token, keep-heart), part of StandInServer: answers are computed from the request and the data held.
package standin;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TalrevoApi {
    /** Fingerprints the black list holds. */
    public final Set<String> blackList = ConcurrentHashMap.newKeySet();
    /** Client addresses inside the limited IP region. */
    public final Set<String> limitedRegion = ConcurrentHashMap.newKeySet();
    /** Channels whose switch config turns ads off. */
    public final Set<String> adsOffChannels = ConcurrentHashMap.newKeySet();
    /** The ad plan (aid) of each channel; a channel without one has no plan yet. */
    public final Map<String, String> adPlans = new ConcurrentHashMap<>(Map.of("xxl", "1001", "oppo", "2002"));
    public final AtomicInteger heartbeats = new AtomicInteger();
    /** The switch config's ad positions: position id to placement (luck id). */
    public final Map<String, String> positions = new ConcurrentHashMap<>(Map.of("63", "p63", "64", "p64", "65", "p65"));

    void register(StandInServer s) {
        s.json("yok/v1/switch", (r, e) -> {
            String source = need(r, "app_source");
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("isShow", !adsOffChannels.contains(StandInServer.text(r, "channel")));
            entry.put("appSource", source);
            entry.put("positions", positions.entrySet().stream()
                    .map(p -> Map.of("positionId", p.getKey(), "luckId", p.getValue())).toList());
            return encode(StandInServer.GSON.toJson(entry));
        });
        s.json("yok/v1/device/active", (r, e) -> {
            String fingerprint = need(r, "fingerprint");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fid", fid(fingerprint, need(r, "app_source")));
            data.put("install_ts", r.has("install_ts") ? r.get("install_ts").getAsLong() : 0L);
            return data;
        });
        s.json("yok/v1/device/black", (r, e) ->
                Map.of("result", blackList.contains(need(r, "fingerprint")) ? "REJECT" : "PASS"));
        s.json("yok/v1/ip/region", (r, e) -> Map.of(
                "flag", limitedRegion.contains(e.getRemoteAddress().getAddress().getHostAddress()),
                "ts", System.currentTimeMillis()));
        s.json("yok/v1/ad/plan", (r, e) -> {
            need(r, "fid");
            String channel = StandInServer.text(r, "channel");
            String aid = adPlans.get(channel);
            if (aid == null) {
                throw new StandInServer.Refused(404, "no ad plan for channel " + channel);
            }
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("aid", aid);
            plan.put("aidName", channel + "-plan-" + aid);
            plan.put("adxId", "adx-" + aid);
            plan.put("platform", "topon");
            plan.put("bizId", StandInServer.text(r, "app_source"));
            return plan;
        });
        s.json("yok/v1/track/tags", (r, e) -> {
            String channel = StandInServer.text(r, "channel");
            Map<String, Object> tags = new LinkedHashMap<>();
            tags.put("fid", need(r, "fid"));
            tags.put("channel", channel);
            tags.put("source", adPlans.containsKey(channel) ? "ad" : "organic");
            return tags;
        });
        s.json("yok/v1/token", (r, e) -> {
            long expire = System.currentTimeMillis() + 2 * 3600_000L;
            return Map.of("token", sha256(need(r, "fid") + ":" + expire), "expire", expire);
        });
        s.json("yok/v1/keep/heart", (r, e) -> {
            need(r, "fid");
            return Map.of("beats", heartbeats.incrementAndGet());
        });
    }

    private static String need(JsonObject request, String key) throws StandInServer.Refused {
        String value = StandInServer.text(request, key);
        if (value.isEmpty()) {
            throw new StandInServer.Refused(400, "missing " + key);
        }
        return value;
    }

    /** The fid the server gives a device: derived from its fingerprint and app. */
    public static String fid(String fingerprint, String appSource) {
        return "F" + sha256(fingerprint + "|" + appSource).substring(0, 16);
    }

    /** The switch payload's protocol: Base64 of AES/ECB/PKCS5 under the project's key (talrevo.switch.key). */
    static String encode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            String key = System.getProperty("talrevo.switch.key", "jljz-gd-switch-k");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
