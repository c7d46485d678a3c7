package com.lorvidex.common.util;

/**
 * String helpers that do not depend on the Android framework.
 */
public class TextUtils {

	private TextUtils() {
	}

	/**
	 * True for null and for the empty string. Whitespace is not empty.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
