/*
 * Stores grouped values in one flat string-keyed cache by joining group and key as group_key, so a
 * whole group can be dropped by prefix match. Every method locks this instance.
 */
package si.garratia.inuit.android.io;

import java.util.Locale;
import java.util.Map;

class PrefixedGroupCache<TValue> implements GroupCache<TValue> {

    private static final String keyFormat = "%s_%s";

    private Cache<String,TValue> cache;

    PrefixedGroupCache(Cache<String, TValue> cache) {
        this.cache = cache;
    }

    @Override
    public synchronized void put(String group, String key, TValue value) {
        cache.put(String.format(Locale.US,keyFormat,group,key),value);
    }

    @Override
    public synchronized TValue get(String group, String key) {
        return cache.get(String.format(Locale.US,keyFormat,group,key));
    }

    @Override
    public synchronized void remove(String group) {
        // Iterates a snapshot so entries can be removed from the cache during the loop.
        Map<String,TValue> snapshot = cache.snapshot();
        for (String key : snapshot.keySet()) {
            if (key.startsWith(String.format(Locale.US,keyFormat,group,""))) {
                cache.remove(key);
            }
        }
    }
}
