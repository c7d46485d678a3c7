package com.lorvidex.common.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 codec (RFC 4648). The flags have the same values as android.util.Base64's, so callers
 * pass the same numbers: 0 for the defaults, 2 for one line without a line break.
 */
public class Base64 {

	/** Padding, lines of 76 characters each ended by "\n". */
	public static final int DEFAULT = 0;
	/** Leave out the "=" padding at the end. */
	public static final int NO_PADDING = 1;
	/** Write everything on one line, with no line break at all. */
	public static final int NO_WRAP = 2;
	/** End lines with "\r\n" instead of "\n". */
	public static final int CRLF = 4;
	/** Use the URL and file name safe alphabet: "-" and "_" instead of "+" and "/". */
	public static final int URL_SAFE = 8;

	private static final int LINE_LENGTH = 76;

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final char[] URL_SAFE_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

	/**
	 * Value of each character in either alphabet, -1 for characters outside both.
	 */
	private static final int[] DECODE = new int[128];

	static {
		java.util.Arrays.fill(DECODE, -1);
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE[ALPHABET[i]] = i;
			DECODE[URL_SAFE_ALPHABET[i]] = i;
		}
	}

	private Base64() {
	}

	public static String encodeToString(byte[] input, int flags) {
		char[] alphabet = (flags & URL_SAFE) != 0 ? URL_SAFE_ALPHABET : ALPHABET;
		boolean pad = (flags & NO_PADDING) == 0;
		boolean wrap = (flags & NO_WRAP) == 0;
		String lineEnd = (flags & CRLF) != 0 ? "\r\n" : "\n";

		StringBuilder out = new StringBuilder((input.length + 2) / 3 * 4 + 2);
		int lineChars = 0;
		for (int i = 0; i < input.length; i += 3) {
			int remaining = Math.min(3, input.length - i);
			int chunk = (input[i] & 0xff) << 16;
			if (remaining > 1) {
				chunk |= (input[i + 1] & 0xff) << 8;
			}
			if (remaining > 2) {
				chunk |= input[i + 2] & 0xff;
			}
			out.append(alphabet[(chunk >> 18) & 0x3f]);
			out.append(alphabet[(chunk >> 12) & 0x3f]);
			if (remaining > 1) {
				out.append(alphabet[(chunk >> 6) & 0x3f]);
			} else if (pad) {
				out.append('=');
			}
			if (remaining > 2) {
				out.append(alphabet[chunk & 0x3f]);
			} else if (pad) {
				out.append('=');
			}
			lineChars += 4;
			if (wrap && lineChars >= LINE_LENGTH) {
				out.append(lineEnd);
				lineChars = 0;
			}
		}
		// A non-empty output always ends with a line break unless NO_WRAP is given.
		if (wrap && lineChars > 0) {
			out.append(lineEnd);
		}
		return out.toString();
	}

	/**
	 * Decodes text in the standard or the URL-safe alphabet, padded or not (a JWT part is URL-safe
	 * and unpadded). Line breaks and other whitespace are skipped; decoding stops at the first "=".
	 *
	 * @throws IllegalArgumentException if the text holds a character outside the alphabets or ends
	 *         with a single left-over character
	 */
	public static byte[] decode(String str, int flags) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() * 3 / 4);
		int chunk = 0;
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '=') {
				break;
			}
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				continue;
			}
			int value = c < 128 ? DECODE[c] : -1;
			if (value < 0) {
				throw new IllegalArgumentException("bad base-64");
			}
			chunk = (chunk << 6) | value;
			count++;
			if (count == 4) {
				out.write(chunk >> 16);
				out.write(chunk >> 8);
				out.write(chunk);
				chunk = 0;
				count = 0;
			}
		}
		if (count == 1) {
			throw new IllegalArgumentException("bad base-64");
		} else if (count == 2) {
			out.write(chunk >> 4);
		} else if (count == 3) {
			out.write(chunk >> 10);
			out.write(chunk >> 2);
		}
		return out.toByteArray();
	}
}
