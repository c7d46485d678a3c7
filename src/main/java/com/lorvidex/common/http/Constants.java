package com.lorvidex.common.http;

/**
 * This interface contains constants for http service requests
 *
 */
public interface Constants {
	/**
	 * These are suggested defaults: 6*1000 = 6000 ms, which is six seconds each.
	 */
	public interface Suggested {
		public static final int CONNECTION_TIMEOUT_MILLISECONDS = 6*1000;
		public static final int SOCKET_TIMEOUT_MILLISECONDS = 6*1000;
	}
}
