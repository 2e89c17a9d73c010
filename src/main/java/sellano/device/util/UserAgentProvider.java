/*
 * A process-wide singleton in which hosts registered through addSdkHost decide, per request URL,
 * whether the SDK agent is appended. The browser agent it is appended to is looked up once and
 * then cached.
 */
package sellano.device.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ad.loader.BuildInfo;
import ad.loader.ContextHolder;
import app.compat.platform.WebViewHelper;

/**
 * The User-Agent of the SDK's requests: the system browser's, with the SDK's own agent appended for
 * the SDK's servers (the hosts added by the SDK's start).
 */
public final class UserAgentProvider {
    private static final UserAgentProvider INSTANCE = new UserAgentProvider();
    /**
     * Copy-on-write, so registration and lookups from different threads need no locking.
     */
    private final Set<String> sdkHosts = new CopyOnWriteArraySet<>();
    /**
     * Cached after the first non-empty lookup; an empty result is looked up again on the next
     * call.
     */
    private volatile String browserUserAgent;

    private UserAgentProvider() {
    }

    public static UserAgentProvider getInstance() {
        return INSTANCE;
    }

    /** A host of the SDK's own servers. */
    public void addSdkHost(String url) {
        // Only the host is kept, so scheme, path and port are dropped, and a URL in which Uri
        // finds no host is ignored.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            sdkHosts.add(host);
        }
    }

    public String getBrowserUserAgent() {
        if (TextUtils.isEmpty(browserUserAgent)) {
            String agent = ContextHolder.appContext == null ? null : WebViewHelper.getDefaultUserAgent(ContextHolder.appContext);
            // Falls back to the http.agent system property, and then to an empty string.
            browserUserAgent = TextUtils.isEmpty(agent) ? System.getProperty("http.agent", "") : agent;
        }
        return browserUserAgent;
    }

    public String getSdkUserAgent() {
        return "SellaNoSDK/" + BuildInfo.VERSION_NAME;
    }

    public boolean shouldAppendSdkAgent(String url) {
        return url != null && sdkHosts.contains(Uri.parse(url).getHost());
    }

    /** The agent for a request to that URL. */
    public String getUserAgent(String url) {
        String browser = getBrowserUserAgent();
        if (!shouldAppendSdkAgent(url)) {
            return browser;
        }
        // With no browser agent, the SDK agent is sent alone rather than after a leading space.
        return TextUtils.isEmpty(browser) ? getSdkUserAgent() : browser + " " + getSdkUserAgent();
    }
}
