// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** One provider per service type. */
public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Re-registering replaces; the server keeps all providers by priority.
     */
    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = providers.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
