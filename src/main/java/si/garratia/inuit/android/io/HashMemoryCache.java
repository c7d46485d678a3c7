/*
 * HashMap-backed MemoryCache; snapshot returns a copy, and evictAll leaves all entries in place.
 */
package si.garratia.inuit.android.io;

import java.util.HashMap;
import java.util.Map;

class HashMemoryCache<K,V> extends HashMap<K,V> implements MemoryCache<K,V> {

    @Override
    public Map<K, V> snapshot() {
        return new HashMap<>(this);
    }

    @Override
    public void evictAll() {
    }
}
