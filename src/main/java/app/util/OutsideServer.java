package app.util;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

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

    /** OkHttp interceptor doing the same for every request of a client. */
    public static Interceptor interceptor() {
        return chain -> {
            HttpUrl target = target(chain.request().url());
            return chain.proceed(target == null ? chain.request()
                    : chain.request().newBuilder().url(target).build());
        };
    }

    private static HttpUrl target(HttpUrl url) {
        String server = System.getProperty(PROPERTY, "");
        HttpUrl base = server.isEmpty() || url == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return null;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
