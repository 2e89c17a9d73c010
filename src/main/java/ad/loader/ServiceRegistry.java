/*
 * A single process-wide map from service name to ApiClient, reached through the nested Holder
 * class. register overwrites any client already stored under the same name, and find returns null
 * for a name never registered.
 */
package ad.loader;

import java.util.HashMap;
import java.util.Map;

import net.ellazo.client.ApiClient;

public class ServiceRegistry {
    public final Map<String,ApiClient> services = new HashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return Holder.getInstance();
    }

    public void register(String serviceName, ApiClient service) {
        services.put(serviceName, service);
    }

    public ApiClient find(String serviceName) {
        return services.get(serviceName);
    }

    public static class Holder {
        /**
         * INSTANCE is built once, when Holder is first initialised by the first getInstance call,
         * with no explicit locking.
         */
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();

        private Holder() {
        }

        public static ServiceRegistry getInstance() {
            return INSTANCE;
        }
    }
}
