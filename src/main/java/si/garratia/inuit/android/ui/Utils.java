/*
 * Static helpers that convert between density-independent pixels and pixels for a context's
 * display, and that build a hex MD5 digest of a string.
 */
package si.garratia.inuit.android.ui;

import android.content.Context;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static int pixFromDip(int size, Context context) {
        // The scaled float is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    public static int dipFromPix(int size, Context context) {
        // Divides by display density and truncates, e.g. 45px at density 2.0 gives 22.
        return (int) (size / context.getResources().getDisplayMetrics().density);
    }

    public static String createHash(String source) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 required", e);
        }
        // getBytes uses the platform default charset, so the hash depends on it.
        byte[] hashedBytes = digest.digest(source.getBytes());
        int size = hashedBytes.length;
        StringBuilder hexHash = new StringBuilder(size * 2);
        for (int i = 0; i < size; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending into eight hex digits.
            hexHash.append(Integer.toHexString(hashedBytes[i] & 0xFF));
        }
        return hexHash.toString();
    }
}
