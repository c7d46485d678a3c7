package si.garratia.inuit.android.io;

/**
 * Memory cache whose entries are addressed by a group and a key within the group. A whole group
 * can be dropped at once.
 */
public interface GroupCache<TValue> {

	void put(String group, String key, TValue value);

	TValue get(String group, String key);

	/**
	 * Removes every entry of the group.
	 */
	void remove(String group);
}
