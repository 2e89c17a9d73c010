// Stand-in for the camera app's server (gj_app: config, agreement pages, feedback) and the files it links to
// (agreement pages, the new version's APK), part of StandInServer.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppApi {
    /** The newest version the server offers, and whether it must be taken ("false": may be skipped). */
    public volatile String latestVersion = "1.1.0";
    public volatile String mustUpdate = "false";
    /** The feedback the server received. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private static final String[] PROTOCOL_NAMES = {"", "隐私政策", "用户协议", "", "", "", "", "第三方SDK列表", "个人信息收集清单"};

    void register(StandInServer s) {
        s.json("gj_app/v1/configInfo/list.json", (r, e) -> {
            Map<String, Object> bean = new LinkedHashMap<>();
            if (!"version_message_info".equals(StandInServer.text(r, "configKey"))) {
                bean.put("status", 0);
                return bean;
            }
            Map<String, String> version = new LinkedHashMap<>();
            version.put("versionId", latestVersion);
            version.put("versionBody", "V" + latestVersion + "：修复已知问题，提升稳定性");
            version.put("downloadUrl", s.url() + "/download/" + StandInServer.text(r, "appSource") + "-" + latestVersion + ".apk");
            version.put("mustUpdate", mustUpdate);
            bean.put("status", 1);
            bean.put("configValue", StandInServer.GSON.toJson(version));
            return bean;
        });
        s.json("gj_app/v1/protocol/config/getConfig.json", (r, e) -> {
            List<Map<String, Object>> pages = new ArrayList<>();
            for (int type : new int[] {1, 2, 7, 8}) {
                pages.add(Map.of("protocolType", type, "protocolUrl", s.url() + "/h5/protocol/" + type + ".html"));
            }
            return pages;
        });
        s.json("gj_app/v1/feedback/add.json", (r, e) -> {
            String content = StandInServer.text(r, "content");
            if (content.isEmpty()) {
                throw new StandInServer.Refused(400, "empty feedback");
            }
            feedback.add(Map.of("appSource", StandInServer.text(r, "appSource"), "content", content,
                    "contact", StandInServer.text(r, "contact")));
            return "feedback " + feedback.size() + " received";
        });
        s.raw("h5/protocol/", e -> {
            String name = e.getRequestURI().getPath().replaceAll(".*/(\\d+)\\.html$", "$1");
            int type = name.matches("\\d") ? Integer.parseInt(name) : 0;
            String title = type < PROTOCOL_NAMES.length && !PROTOCOL_NAMES[type].isEmpty() ? PROTOCOL_NAMES[type] : null;
            String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
            StandInServer.send(e, title == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.raw("download/", e -> StandInServer.send(e, 200, "application/vnd.android.package-archive", apk(e.getRequestURI().getPath())));
    }

    /** The bytes of a version's package: 64 KiB made from its name. */
    static byte[] apk(String name) {
        // Unlike a real APK, which is a zip archive, these 64 KiB have no zip header or entries,
        // so a zip reader or package installer given the download rejects it.
        byte[] bytes = new byte[64 * 1024];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed[i % seed.length] + i);
        }
        return bytes;
    }
}
