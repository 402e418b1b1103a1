package com.telmerex.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache region. An entry can depend on an object of another region; putting that
 * object again removes the entry.
 */
public class Cache {

    private final CacheFactory factory;
    private final Map<Serializable, Object> entries = new ConcurrentHashMap<>();
    // for each key of this region, the entries of any region that depend on it
    private final Map<Serializable, Set<Dependent>> dependents = new ConcurrentHashMap<>();

    Cache(CacheFactory factory) {
        this.factory = factory;
    }

    public Object get(Serializable key) {
        return entries.get(key);
    }

    /**
     * Stores the value and removes every entry that depends on this key.
     */
    public void put(Serializable key, Object value) {
        entries.put(key, value);
        removeDependents(key);
    }

    /**
     * Records that the entry under key depends on the object under dependsOnKey in region.
     */
    public void addDependency(Serializable key, String region, Serializable dependsOnKey) {
        factory.getCache(region).dependents
                .computeIfAbsent(dependsOnKey, k -> ConcurrentHashMap.newKeySet())
                .add(new Dependent(this, key));
    }

    private void remove(Serializable key) {
        entries.remove(key);
        removeDependents(key);
    }

    private void removeDependents(Serializable key) {
        Set<Dependent> removed = dependents.remove(key);
        if (removed != null) {
            removed.forEach(d -> d.cache().remove(d.key()));
        }
    }

    private record Dependent(Cache cache, Serializable key) {
    }
}
