package si.garratia.inuit.android.io;

/**
 * Priority of a queued request. The declaration order is the sort order: a higher ordinal is
 * taken from the pending queue first.
 */
public enum RequestPriority {
	LOW,
	NORMAL,
	HIGH
}
