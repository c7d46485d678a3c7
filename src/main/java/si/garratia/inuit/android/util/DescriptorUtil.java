package si.garratia.inuit.android.util;

import android.graphics.Bitmap;

import java.io.File;

import si.garratia.inuit.android.io.ImageRequest;

/**
 * Various utilities to adjust Descriptor for manipulation and checking.
 *
 */
public class DescriptorUtil {

    /**
     * "LocalFileTime" is read as epoch milliseconds. A null descriptor, a missing header or an
     * unparseable value counts as not expired. A request expiration time, when set, replaces the
     * Cache-Control rules.
     */
    public static boolean isBitmapCacheExpired(Descriptor<Bitmap> descriptor, ImageRequest request) {
        if (descriptor == null) {
            return false;
        }
        String dateStr = descriptor.getHeader("LocalFileTime");
        if (dateStr == null) {
            return false;
        }

        boolean expired = false;
        try {
            long publishTime = Long.parseLong(dateStr);
            Long overrideTime = request.getCacheExpirationTime();
            if (overrideTime != null) {
                expired = isCacheExpired(overrideTime, publishTime);
            } else {
                expired = isCacheExpired(descriptor, publishTime);
            }
        } catch (NumberFormatException e) {
            // unparseable time, treat as not expired
        }
        return expired;
    }

    /**
     * The file's modification time is the start of its age. File.lastModified returns 0 for a
     * missing file, so such a file counts as expired for any ordinary max age.
     */
    public static boolean isFileCacheExpired(Descriptor<File> fileDescriptor, ImageRequest request) {
        if (fileDescriptor == null) {
            return false;
        }
        File file = fileDescriptor.getValue();
        if (file == null) {
            return false;
        }
        Long overrideTime = request.getCacheExpirationTime();
        if (overrideTime != null) {
            return isCacheExpired(overrideTime, file.lastModified());
        }
        return isCacheExpired(fileDescriptor, file.lastModified());
    }

    /**
     * Both values are in milliseconds, e.g. modified at 1000 with max age 500 expires once the
     * clock passes 1500.
     */
    public static boolean isCacheExpired(long maxAgeMs, long lastModified) {
        return (lastModified + maxAgeMs < System.currentTimeMillis());
    }

    /**
     * Returns true if Descriptor already contains an expired value (if
     * applicable). If value does not have this header, this function returns
     * false. Header must be "Cache-Control" and must have value "no-cache" or
     * "max-age=value" (value is integer in seconds).
     */
    public static boolean isCacheExpired(Descriptor<?> descriptor, long localLastModified) {
        if (descriptor == null) {
            return false;
        }
        String cacheHeader = descriptor.getHeader("Cache-Control");
        if (cacheHeader == null || cacheHeader.length() == 0) {
            return false;
        }
        // "no-cache" is checked first, so it wins over any max-age in the same header.
        String[] headers = cacheHeader.split(",");
        if (RequestUtil.headerContains(headers, "no-cache")) {
            // no-cache
            return true;
        }
        String maxAge = RequestUtil.findHeaderValue(headers, "max-age");
        if (maxAge != null && maxAge.length() > 0) {
            try {
                int publishTimeSeconds = Integer.valueOf(maxAge);
                // max-age is in seconds. The 1000L factor makes the product a long so large values
                // cannot overflow int, e.g. max-age=60 expires 60000 ms after localLastModified.
                if (localLastModified + publishTimeSeconds * 1000L < System.currentTimeMillis()) {
                    // file is no longer valid
                    return true;
                }
            } catch (NumberFormatException e) {
                // unparseable max-age, treat as not expired
            }
        }
        return false;
    }

}
