/*
 * Redirects outgoing HTTP to the server named by the system property, keeping each request's path
 * and query. url() rewrites a single address string, and the interceptor rewrites every request of
 * an OkHttp client. Both rely on target(), which reads the property on every call, so setting or
 * clearing it takes effect from the next request.
 */
package app.util;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.net.UnknownHostException;

/**
 * The one setting that points every outside host the code calls at the stand-in server on this machine:
 * the system property {@code outside.server} (for example {@code http://127.0.0.1:8080}). Unset, the code's
 * own addresses are used as they are.
 */
public final class OutsideServer {
    public static final String PROPERTY = "outside.server";

    private OutsideServer() {
    }

    /** The address to call for {@code url}: its path and query on the stand-in server when the setting is made. */
    public static String url(String url) {
        HttpUrl target = target(HttpUrl.parse(url));
        return target == null ? url : target.toString();
    }

    /**
     * OkHttp interceptor doing the same for every request of a client. The stand-in server is told the host
     * meant, and answers 421 for one that does not resolve there: that is an unknown host here too.
     */
    public static Interceptor interceptor() {
        return chain -> {
            HttpUrl url = chain.request().url();
            HttpUrl target = target(url);
            if (target == null) {
                return chain.proceed(chain.request());
            }
            // The header carries the host the request was meant for, because the rewritten URL no
            // longer contains it.
            Response response = chain.proceed(chain.request().newBuilder().url(target)
                    .header("X-Outside-Host", url.host()).build());
            if (response.code() == 421) {
                // Closed before throwing so the unused response body frees its connection.
                response.close();
                throw new UnknownHostException(url.host());
            }
            return response;
        };
    }

    private static HttpUrl target(HttpUrl url) {
        // Only the setting's scheme, host and port are used, and any path in it is ignored; the
        // request keeps its own path, query and fragment. An empty setting, an unparseable one or
        // a null url leaves the address unchanged.
        String server = System.getProperty(PROPERTY, "");
        HttpUrl base = server.isEmpty() || url == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return null;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
