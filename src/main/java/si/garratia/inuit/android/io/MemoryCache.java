/*
 * Key-value cache operations, plus snapshot to expose the current entries as a Map.
 */
package si.garratia.inuit.android.io;

import java.util.Map;

interface MemoryCache<K,V> {

    public V put(K key, V value);

    public V get(K key);

    public V remove(K key);

    public void evictAll();

    public int size();

    public Map<K,V> snapshot();
}
