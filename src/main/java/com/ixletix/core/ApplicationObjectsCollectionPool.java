package com.ixletix.core;

import java.util.HashMap;
import java.util.Set;

/**
 * App-wide in-memory cache of objects by key. Null values are allowed.
 */
public class ApplicationObjectsCollectionPool {

    private static ApplicationObjectsCollectionPool instance;

    private final HashMap<String, Object> objects = new HashMap<>();

    private ApplicationObjectsCollectionPool() {
    }

    public static synchronized ApplicationObjectsCollectionPool getInstance() {
        if (instance == null) {
            instance = new ApplicationObjectsCollectionPool();
        }
        return instance;
    }

    /**
     * Drops every cached object; the next getInstance starts empty.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized Object get(String key) {
        return objects.get(key);
    }

    public synchronized void put(String key, Object value) {
        objects.put(key, value);
    }

    public synchronized void removeObject(String key) {
        objects.remove(key);
    }

    public synchronized boolean contains(String key) {
        return objects.containsKey(key);
    }

    /**
     * A live view: removing through it, or its iterator, removes the object from the pool.
     */
    public Set<String> getKeySet() {
        return objects.keySet();
    }
}
