package si.garratia.inuit.android.io;

import java.util.Map;

/**
 * Key/value memory cache.
 */
interface Cache<K, V> {

	V put(K key, V value);

	V get(K key);

	V remove(K key);

	/**
	 * A copy of the current entries, so callers may remove from the cache while iterating it.
	 */
	Map<K, V> snapshot();

	/**
	 * The size of everything the cache holds, in the units the cache measures entries in.
	 */
	int cacheSize();
}
