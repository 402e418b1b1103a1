/*
 * Keeps one process-wide factory that hands out named cache regions and records, once when it is
 * built, whether the object cache is enabled. Regions are created on first request and shared, so
 * Cache.addDependency reaches another region through this same factory. getCache does not check
 * the enabled flag.
 */
package com.telmerex.cache;

import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.Value;
import com.telmerex.broker.StorageException;
import com.telmerex.storage.StorageManagerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the cache regions. Whether the object cache is enabled is read once, from the
 * ObjectCache element of the storage configuration.
 */
public class CacheFactory {

    private static final Logger LOG = LoggerFactory.getLogger(CacheFactory.class);

    /**
     * Created only inside the synchronized getInstance, so concurrent first callers get the same
     * factory and the configuration is read once for it.
     */
    private static CacheFactory instance;

    private final Map<String, Cache> caches = new ConcurrentHashMap<>();
    private final boolean enabled;

    private CacheFactory() {
        enabled = readEnabled();
        LOG.info("Object cache enabled: {}", enabled);
    }

    public static synchronized CacheFactory getInstance() {
        if (instance == null) {
            instance = new CacheFactory();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the region of that name, created on first request
     */
    public Cache getCache(String name) {
        // computeIfAbsent on the concurrent map yields a single Cache per name even under
        // concurrent first requests, and each region is given this factory for its dependency
        // lookups.
        return caches.computeIfAbsent(name, n -> new Cache(this));
    }

    private static boolean readEnabled() {
        try {
            Value value = StorageManagerFactory.getConfiguration().getConfiguration("ObjectCache").getValue("Enabled");
            // An absent Enabled value counts as disabled.
            return value != null && value.asBoolean();
        } catch (ConfigurationException e) {
            // Either failure falls through to return false, so a missing or unreadable
            // configuration turns the cache off instead of failing the factory's construction.
            LOG.info("No ObjectCache configuration, the object cache is disabled: {}", e.getMessage());
        } catch (StorageException e) {
            LOG.error("Could not read the storage configuration, the object cache is disabled", e);
        }
        return false;
    }
}
