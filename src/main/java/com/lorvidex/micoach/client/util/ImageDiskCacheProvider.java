/*
 * Persists bitmaps as JPEG files in a cache directory and keeps an in-memory index from key to
 * file path, ordered by access so the least recently used entry comes first. putImage writes a
 * file, indexes it and then trims the cache. getImage decodes from the index or adopts a matching
 * file already on disk. removeImage deletes the file and its entry. cacheSize and cacheByteSize
 * track the index and must be updated on every change to the map, because flushCache decides on
 * them.
 */
package com.lorvidex.micoach.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ImageDiskCacheProvider implements ImageCacheProvider {

    public static final String NAME = "ImageDiskCacheProvider";

    /**
     * 8 MB is 8 * 1024 * 1024 bytes; it is compared with the summed on-disk sizes of the indexed
     * files.
     */
    private static final long MAX_DISK_CACHE = 8388608L; // 8MB;
    private static final int INITIAL_CAPACITY = 32;
    private static final float LOAD_FACTOR = 0.75f;
    private static final int MAX_CACHE_ITEMS = 64;
    private static final int MAX_REMOVALS = 4;
    private static final String DIR_NAME = "images_cache";
    private static final String CACHE_FILENAME_PREFIX = "cache_";
    private static final int COMPRESS_QUALITY = 70;
    private static final Logger LOGGER = LoggerFactory.getLogger(ImageDiskCacheProvider.class);
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private final Map<String, String> map;
    private int cacheSize;
    private int cacheByteSize;
    private long maxCacheByteSize;
    private File cacheDir;

    /**
     * Constructor.
     * 
     * @param context
     *            context
     */
    @Inject
    public ImageDiskCacheProvider(final Context context) {
        // Access order true makes get and put move an entry to the end, so the iterator's first
        // entry is the least recently used. The public methods also lock on this wrapper, which
        // makes their check-then-act steps atomic.
        map = Collections.synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

        File cacheDir = getDiskCacheDir(context);
        openCache(cacheDir, MAX_DISK_CACHE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putImage(String key, Bitmap image) {
        synchronized (map) {
            // An existing key is not rewritten, and this lookup also refreshes its access order.
            if (map.get(key) == null) {
                try {
                    String file = createFilePath(this.cacheDir, key);
                    if (writeBitmapToFile(image, file)) {
                        put(key, file);
                        flushCache();
                    }
                } catch (IOException e) {
                    LOGGER.debug("putImage exception: ", e);
                }
            }
        }
    }

    private void put(final String key, final String file) {
        map.put(key, file);
        this.cacheSize = map.size();
        // Counts the compressed file size, not the bitmap's size in memory.
        this.cacheByteSize += new File(file).length();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getImage(String key) {
        synchronized (map) {
            Bitmap result = null;
            String file = map.get(key);
            if (file != null) {
                result = BitmapFactory.decodeFile(file);
            } else {
                // The index starts empty for each instance, so a file left from an earlier run is
                // re-indexed here when its path exists; this path does not trigger trimming.
                file = createFilePath(cacheDir, key);
                if (file != null && new File(file).exists()) {
                    put(key, file);
                    result = BitmapFactory.decodeFile(file);
                }
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeImage(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (map) {
                final String filePath = map.get(key);
                if (filePath != null) {
                    final File file = new File(filePath);
                    // Length is read before deleting, since a deleted file reports zero.
                    final long length = file.length();
                    if (file.exists()) {
                        file.delete();
                    }
                    map.remove(key);
                    this.cacheSize = map.size();
                    this.cacheByteSize -= length;
                }
            }
        }
    }

    private void openCache(File directory, long maxSize) {
        // mkdir creates only the last directory; if it fails the path is still kept, later writes
        // then fail with an IOException, and putImage logs it.
        if (!directory.exists() && directory.mkdir()) {
            LOGGER.debug("cache dir created");
        }
        this.cacheDir = directory;
        this.maxCacheByteSize = maxSize;
    }

    /**
     * Write given bitmap to file.
     * 
     * @param bitmap
     *            bitmap
     * @param file
     *            absolute filepath
     * @return true if write was successful false in other case
     * @throws IOException
     *             IOException
     */
    private boolean writeBitmapToFile(Bitmap bitmap, String file) throws IOException {
        boolean result = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
            result = bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, os);
        } finally {
            if (os != null) {
                os.close();
            }
        }
        return result;
    }

    /**
     * Create filepath name using given folder.
     * 
     * @param dir
     *            folder absolute path
     * @param key
     *            key
     */
    private String createFilePath(File dir, String key) {
        // Only the last name segment of the key is used, so for example the key a/b/photo.png maps
        // to cache_photo.png, and keys sharing that segment share one file.
        return dir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX + FilenameUtils.getName(key);
    }

    private void flushCache() {
        int removalCount = 0;
        // At most four entries are removed per call, so with 70 items only four go, leaving 66
        // until a later put trims more.
        while (removalCount < MAX_REMOVALS && !map.isEmpty() && (this.cacheSize > MAX_CACHE_ITEMS || this.cacheByteSize > this.maxCacheByteSize)) {
            Map.Entry<String, String> eldest = map.entrySet().iterator().next();
            File eldestFile = new File(eldest.getValue());
            long length = eldestFile.length();
            map.remove(eldest.getKey());
            if (eldestFile.delete()) {
                LOGGER.debug("File deleted {}", eldestFile);
            }

            this.cacheSize = map.size();
            this.cacheByteSize -= length;
            removalCount++;
        }
    }

    private File getDiskCacheDir(final Context context) {
        String cachePath;
        File externalCacheDir = context.getExternalCacheDir();
        // The external cache is used only when external storage is mounted; otherwise the app's
        // internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : "";
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + DIR_NAME);
    }

}
