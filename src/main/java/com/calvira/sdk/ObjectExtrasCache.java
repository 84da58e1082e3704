/*
 * A process-wide map that attaches an ObjectExtras to any object without keeping that object
 * alive. Keys are held weakly, so an entry disappears once its key object is no longer strongly
 * reachable elsewhere.
 */
package com.calvira.sdk;

import java.util.WeakHashMap;

public final class ObjectExtrasCache {
    private static ObjectExtrasCache instance = null;
    private final WeakHashMap<Object, ObjectExtras> cache = new WeakHashMap<>();

    ObjectExtrasCache() {
    }

    /**
     * synchronized so that concurrent first calls build only one instance; put and get take no
     * lock.
     */
    public static synchronized ObjectExtrasCache getInstance() {
        if (instance == null) {
            instance = new ObjectExtrasCache();
        }
        return instance;
    }

    public void put(final Object object, final ObjectExtras extras) {
        cache.put(object, extras);
    }

    public ObjectExtras get(final Object object) {
        return cache.get(object);
    }
}
