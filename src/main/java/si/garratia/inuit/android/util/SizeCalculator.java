package si.garratia.inuit.android.util;

import android.graphics.Rect;
import android.util.Log;

public class SizeCalculator {

    private static final String TAG = "SizeCalculator";
    private static final boolean DEBUG = true;

    /**
     * If both max and preffered are set, we have to decide which one matters
     * more; this is decided by {@link #prefferedSize(int, int, int, int)}.
     *
     * @param maxW Maximum acceptable width
     * @param maxH Maximum acceptable height
     * @param prefW Requested width
     * @param prefH requested height
     * @param originalWidth Width of the original bitmap
     * @param originalHeight Height of the original bitmap
     * @return inSampleSize
     */
    public static int calculateInSampleSize(int maxW, int maxH, int prefW, int prefH, int originalWidth,
            int originalHeight) {

        // Stays 1 when no bound applies or either original side is 0.
        int inSampleSize = 1;

        int preffered = prefferedSize(maxW, maxH, prefW, prefH);
        boolean isMaxPreffered = (preffered == 0);
        boolean isPrefPreffered = (preffered == 1);

        // When pref wins it becomes the bound. When neither applies the bounds are cleared, so
        // sampling is skipped and 1 is returned.
        if (!isMaxPreffered) {
            if (isPrefPreffered) {
                maxW = prefW;
                maxH = prefH;
            } else {
                maxW = 0;
                maxH = 0;
            }
        }

        if ((maxW != 0 || maxH != 0) && (originalWidth != 0 && originalHeight != 0)) {
            // Doubles while either bounded side at the next step still reaches its bound; a bound
            // of 0 is ignored. Example: 4000x3000 with max 1000x0 gives 2, then 4, then stops at
            // 500. The result is 4, decoding to 1000 wide.
            if (isMaxPreffered) {
                // Decode the image to be no larger than requested size.
                while (((originalWidth / inSampleSize / 2) >= maxW && maxW > 0) ||
                        ((originalHeight / inSampleSize / 2) >= maxH && maxH > 0)) {
                    inSampleSize *= 2;
                }
            } else {
                // Decode the image to be atleast the same as requested size.
                while ((originalWidth / inSampleSize / 2) >= maxW &&
                        (originalHeight / inSampleSize / 2) >= maxH) {
                    // Doubles only while both sides stay at or above the target, so the decode is
                    // never smaller than requested. Example: 4000x3000 with pref 1000x1000 stops
                    // at 1000x750, so the result is 2.
                    inSampleSize *= 2;
                }
            }

            if (inSampleSize > 1) {
                // don't log size 1.
                if (DEBUG) {
                    Log.d(TAG, "calculateInSampleMaxSize power: " + inSampleSize + ", isMaxPreffered: " +
                            isMaxPreffered);
                }
            }

        }

        return inSampleSize;
    }

    /**
     * @return 0 if max size is more important, 1 if pref size is more important, -1 if neither applies
     */
    public static int prefferedSize(int maxW, int maxH, int prefW, int prefH) {
        // Max wins when it is set and pref does not fit within it on both sides. Otherwise the
        // result is -1 if pref is unset or max is below it on both sides, else 1. Example: max
        // 800x600 with pref 400x300 gives 1; with pref 1000x300 it gives 0.
        boolean noMax = maxW <= 0 && maxH <= 0;
        boolean prefFitsMax = (prefW != 0 || prefH != 0) && prefW <= maxW && prefH <= maxH;

        if (!noMax && !prefFitsMax) {
            return 0;
        }

        boolean noPreffered = prefW <= 0 && prefH <= 0;
        boolean maxBelowPreffered = (maxW != 0 || maxH != 0) && maxW < prefW && maxH < prefH;

        if (noPreffered || maxBelowPreffered) {
            return -1;
        }
        return 1;
    }

    /**
     * Calculates image size for rendering max size or preffered size
     * based on aspect ratio.
     *
     * @return android.graphics.Rect containing the calculated sizes
     */
    public static Rect calculateImageSize(int maxW, int maxH, int prefW, int prefH, int originalWidth,
            int originalHeight) {
        int preffered = prefferedSize(maxW, maxH, prefW, prefH);
        boolean isMaxPreffered = (preffered == 0);
        boolean isPrefPreffered = (preffered == 1);

        int targetW = originalWidth;
        int targetH = originalHeight;

        if (isMaxPreffered) {
            targetW = maxW;
            targetH = maxH;
        } else if (isPrefPreffered) {
            targetW = prefW;
            targetH = prefH;
        }

        // A target side of 0 gives ratio 0, which is replaced by the other ratio to keep the
        // aspect ratio. Max takes the smaller ratio to fit inside; pref takes the larger one to
        // cover. Example: 2000x1000 with max 500x500 gives ratios 0.25 and 0.5, so the result is
        // 500x250.
        double ratioWidth = (double) targetW / (double) originalWidth;
        double ratioHeight = (double) targetH / (double) originalHeight;

        // Remains 1 when neither size applies, which returns the original dimensions.
        double scale = 1;
        if (ratioWidth == 0) {
            // only height
            ratioWidth = ratioHeight;
        }
        if (ratioHeight == 0) {
            // only width
            ratioHeight = ratioWidth;
        }
        if (isMaxPreffered) {
            scale = Math.min(ratioWidth, ratioHeight);
        } else if (isPrefPreffered) {
            scale = Math.max(ratioWidth, ratioHeight);
        }

        int calculatedWidth = (int) (originalWidth * scale);
        int calculatedHeight = (int) (originalHeight * scale);

        if (DEBUG) {
            Log.d(TAG, "max size: " + maxW + ", " + maxH + ", target size: " + prefW + ", " + prefH + " new: " +
                    calculatedWidth + ", " + calculatedHeight + ", orig size: " + originalWidth + ", " +
                    originalHeight);
        }
        return new Rect(0, 0, calculatedWidth, calculatedHeight);
    }

}
