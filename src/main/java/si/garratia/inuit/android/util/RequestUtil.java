/*
 * Helpers for request handling: URL encoding that leaves common URL characters intact, checking
 * the start offset of a Content-Range value, and scanning comma-split header parts such as
 * Cache-Control directives.
 */
package si.garratia.inuit.android.util;

import android.net.Uri;

import si.garratia.inuit.android.log.Logger;

public class RequestUtil {

    private static final String URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * Encodes the url string. All characters already present in a normal URL
     * are considered safe and not encoded.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, URL_SAFE_CHARS);
    }

    /**
     * Validates that expected range matches a real range header
     */
    public static boolean isValidContentRange(long expected, String range) {
        // Reads the run of digits right after "bytes ", so "bytes 500-999/2000" with expected 500
        // gives true; a missing prefix or no digits gives false.
        int index = range.indexOf("bytes ");
        if (index >= 0) {
            int pos = index + "bytes ".length();
            if (pos < range.length()) {
                StringBuilder sb = new StringBuilder();
                String tmp = range.substring(pos);
                for (int i = 0; i < tmp.length(); i++) {
                    char ch = tmp.charAt(i);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    } else {
                        break;
                    }
                }
                if (sb.length() > 0) {
                    try {
                        long value = Long.parseLong(sb.toString());
                        if (expected == value) {
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        Logger.d(e.toString());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the trimmed text after "=" in the first part that starts with header, so "
     * max-age=60" gives "60". Matching is by prefix, and a matching part with nothing after "="
     * stops the search and returns null.
     */
    public static String findHeaderValue(String[] array, String header) {
        for (String value : array) {
            value = value.trim();
            if (value.startsWith(header)) {
                int index = value.indexOf("=");
                if ((index != -1) && (index + 1 < value.length())) {
                    return value.substring(index + 1, value.length()).trim();
                }
                break;
            }
        }
        return null;
    }

    public static boolean headerContains(String[] array, String header) {
        for (String value : array) {
            if (value.trim().startsWith(header)) {
                return true;
            }
        }
        return false;
    }

}
