/*
 * Turns an ImageRequest into a decoded Bitmap for the base handler, using the file cache, the
 * network and a memory cache that ImageService reads. processRequest decides whether to serve the
 * cached file or download. Downloads come back through handleDownload, which stores the stream in
 * FileStorage and decodes from the stored file, and finalizeDownload then rejects a missing bitmap
 * and fills the memory cache. When the request asks for scaling, decoding takes two passes: a
 * bounds-only pass that measures the image, then a full decode with a computed inSampleSize. The
 * prefetch attribute skips decoding so that only the file is written.
 */
package si.garratia.inuit.android.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.DescriptorBuilder;
import si.garratia.inuit.android.util.DescriptorUtil;
import si.garratia.inuit.android.util.SizeCalculator;

public class ImageRequestHandler extends
        BaseRequestHandler<ImageRequest, BitmapRequest, Bitmap> {

    private static final String TAG = "ImageRequestHandler";

    /**
     * Shared with ImageService, which reads it in execute; entries are keyed by cache URL and size
     * key.
     */
    private GroupCache<Descriptor<Bitmap>> memoryCache;

    public ImageRequestHandler(GroupCache<Descriptor<Bitmap>> memoryCache,
            FileStorage fileStorage) {
        super(fileStorage, 5 * 60 * 1000);
        this.memoryCache = memoryCache;
    }

    private boolean isFileCacheExpired(Descriptor<File> cache, ImageRequest request) {
        return DescriptorUtil.isFileCacheExpired(cache, request);
    }

    @Override
    protected void onCancel(BitmapRequest conn) {
        // Also asks BitmapFactory to abort a decode in progress on this request's own Options.
        super.onCancel(conn);
        conn.decodeOptions.requestCancelDecode();
    }

    @Override
    protected BitmapRequest onProcessRequestCreateOptions() {
        // Each request gets a fresh Options, so inSampleSize and quality settings never carry over
        // between requests and a cancel aborts only this decode.
        BitmapRequest req = new BitmapRequest();
        req.decodeOptions = new BitmapFactory.Options();
        return req;
    }

    @Override
    protected Descriptor<Bitmap> processRequest(ImageRequest request, BitmapRequest options)
            throws Exception {
        Descriptor<Bitmap> ret;
        // Three routes: a redownload pass (STALE_IMAGE_KEY) and a stale memory hit
        // (IN_MEMORY_CACHE_KEY) go straight to download; otherwise an existing cached file is
        // served and a missing one is downloaded.
        if (Boolean.valueOf(request.getAttribute(ImageRequest.STALE_IMAGE_KEY))) {
            // redownload requested after the file cache expired
            ret = download(request, options);
        } else {
            String url = request.getUrl();
            if (Boolean.TRUE.toString().equals(request.getAttribute(ImageRequest.IN_MEMORY_CACHE_KEY))) {
                // memory cache hit was stale, skip the file cache
                ret = download(request, options);
            } else {
                // try the file cache first
                Descriptor<File> cache = getLocalCache(request.getFileCacheKey());
                // A descriptor whose file has since been deleted counts as a miss and leads to a
                // download.
                if (cache != null && cache.getValue().exists()) {
                    boolean downloadToCache = Boolean.valueOf(request
                            .getAttribute(ImageService.PREFETCH_ONLY_ATTRIBUTE));
                    Bitmap data = null;
                    // On prefetch data stays null, so the descriptor carries only headers and the
                    // memory cache is not touched.
                    if (!downloadToCache) {
                        // not just prefetching, decode the bitmap
                        FileInputStream in = new FileInputStream(cache.getValue());
                        try {
                            // The lock is held only while decoding, and the stream is closed after
                            // the lock is released.
                            fileStorage.acquireFileLock(url);
                            try {
                                if (request.shouldScaleImage()) {
                                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                                    bitmapOptions.inJustDecodeBounds = true;
                                    // The bounds-only pass fills outWidth and outHeight without
                                    // allocating pixels; the stream is then rewound through its
                                    // channel so the full decode starts again at byte 0 and not
                                    // after the bytes already read.
                                    BitmapFactory.decodeStream(in, null, bitmapOptions);
                                    options.decodeOptions.inSampleSize = calculateSampleSize(
                                            request,
                                            bitmapOptions);
                                    in.getChannel().position(0);
                                }
                                applyQualityOptions(request, options.decodeOptions);
                                data = BitmapFactory.decodeStream(in, null, options.decodeOptions);
                            } finally {
                                fileStorage.releaseFileLock(url);
                            }
                        } finally {
                            in.close();
                        }
                        if (data == null) {
                            // A cached file that does not decode raises an error and never yields
                            // an empty result.
                            throw new IllegalArgumentException("Could not decode: url");
                        }
                    }
                    DescriptorBuilder<Bitmap> builder = new DescriptorBuilder<Bitmap>(data);
                    builder.addHeaders(cache);
                    builder.addHeader(ImageRequest.HEADER_LOCAL_FILE_TIME,
                            String.valueOf(cache.getValue().lastModified()));

                    ret = builder.build();
                    if (!downloadToCache && ret.getValue() != null) {
                        memoryCache.put(request.getCacheUrl(), request.getSizeKey(), ret);
                    }

                    // The expired entry is still returned now; REDOWNLOADING_KEY tells
                    // ImageService.onProcessRequestFinished to queue a second pass that only
                    // downloads, unless the request opts out through
                    // ATT_NEVER_CHECK_FILE_CACHE_EXPIRE_TIME.
                    if (isFileCacheExpired(cache, request)
                            && !Boolean.valueOf(request.getAttribute(ImageRequest.ATT_NEVER_CHECK_FILE_CACHE_EXPIRE_TIME))) {
                        // mark for redownload after the cached image is delivered
                        request.setAttribute(ImageRequest.REDOWNLOADING_KEY,
                                Boolean.TRUE.toString());
                    }
                } else {
                    ret = download(request, options);
                }
            }
        }
        return ret;
    }

    @Override
    protected Descriptor<Bitmap> handleDownload(ImageRequest request, BitmapRequest options,
            InputStream in, Map<String, List<String>> headerFields) throws IOException {
        Descriptor<Bitmap> ret = null;
        Bitmap bitmap = null;
        boolean downloadToCache = Boolean.valueOf(request
                .getAttribute(ImageService.PREFETCH_ONLY_ATTRIBUTE));
        DescriptorBuilder<Bitmap> descriptorBuilder = new DescriptorBuilder<Bitmap>();

        if (fileStorage != null) {
            DescriptorBuilder<InputStream> sourceBuilder = new DescriptorBuilder<InputStream>();
            sourceBuilder.addHttpHeaders(headerFields);
            sourceBuilder.setValue(in);
            Descriptor<File> dest = fileStorage.put(request.getFileCacheKey(),
                    sourceBuilder.build());
            // Headers of the stored file come first; the HTTP headers are added to the same
            // builder later.
            descriptorBuilder.addHeaders(dest);
            File file = dest.getValue();
            if (file != null) {
                descriptorBuilder.addHeader(ImageRequest.HEADER_LOCAL_FILE_TIME,
                        String.valueOf(file.lastModified()));
            }
            if (!downloadToCache) {
                // decode from file
                if (request.isValid()) {
                    boolean locked = false;
                    try {
                        fileStorage.acquireFileLock(request.getUrl());
                        // locked records whether the lock was acquired, so an interrupted acquire
                        // does not release a lock it never held.
                        locked = true;
                        String url = dest.getValue().getAbsolutePath();
                        if (request.shouldScaleImage()) {
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            bitmapOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(url, bitmapOptions);
                            options.decodeOptions.inSampleSize = calculateSampleSize(request,
                                    bitmapOptions);
                        }
                        applyQualityOptions(request, options.decodeOptions);
                        bitmap = BitmapFactory.decodeFile(url, options.decodeOptions);
                    } catch (InterruptedException e) {
                        // Rethrown as an IOException subtype to fit the method's throws clause.
                        throw new InterruptedIOException("Interrupted while acquiring file lock");
                    } finally {
                        if (locked) {
                            fileStorage.releaseFileLock(request.getUrl());
                        }
                    }
                }
            }
        } else {
            applyQualityOptions(request, options.decodeOptions);
            // There is no bounds pass here; the full decode fills outWidth and outHeight, and
            // scaleBitmap reads them.
            bitmap = BitmapFactory.decodeStream(in, null, options.decodeOptions);
            if (bitmap != null) {
                bitmap = scaleBitmap(request, bitmap, options.decodeOptions);
            }
        }

        descriptorBuilder.setValue(bitmap);
        descriptorBuilder.addHttpHeaders(headerFields);
        ret = descriptorBuilder.build();

        // Parsed as downloadToCache || (value != null && valid): a prefetch always returns the
        // descriptor, otherwise a missing bitmap or an invalid request returns null.
        if (downloadToCache || ret.getValue() != null && request.isValid()) {
            // Return the descriptor
            // on prefetch even if value is null, as it doesn't want to set the
            // value anyway..
            return ret;
        } else {
            return null;
        }
    }

    @Override
    protected void finalizeDownload(ImageRequest request, Descriptor<Bitmap> ret) {
        boolean downloadToCache = Boolean.valueOf(request
                .getAttribute(ImageService.PREFETCH_ONLY_ATTRIBUTE));
        // Outside prefetch a missing bitmap is an error, and only decoded bitmaps go into the
        // memory cache under URL and size key.
        if (!downloadToCache && ret.getValue() == null) {
            throw new IllegalArgumentException("Could not decode: url");
        }

        if (!downloadToCache && ret.getValue() != null) {
            memoryCache.put(request.getCacheUrl(), request.getSizeKey(), ret);
        }
    }

    /**
     * Null quality leaves the decoder defaults. Medium and Low give dithering and RGB_565, and any
     * other value gives ARGB_8888 without touching dithering.
     */
    private void applyQualityOptions(ImageRequest request, BitmapFactory.Options options) {
        if (request.getQuality() == null) {
            return;
        }
        // The outer switch only decides dithering; falling into default lets the inner switch pick
        // the pixel config for every non-null value, e.g. Low gives inDither plus RGB_565.
        switch (request.getQuality()) {
            case Medium:
                // FALLTHROUGH
            case Low:
                options.inDither = true;
                // FALLTHROUGH
            default:
                switch (request.getQuality()) {
                    case Medium:
                        // FALLTHROUGH
                    case Low:
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        break;
                    default:
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        break;
                }
        }
    }

    private int calculateSampleSize(ImageRequest request, BitmapFactory.Options options) {
        // Returns 1, meaning no subsampling, when no bound is set; otherwise it passes the four
        // bounds and the measured outWidth and outHeight to SizeCalculator.
        return request.shouldScaleImage() ? SizeCalculator.calculateInSampleSize(
                request.getMaxWidth(), request.getMaxHeight(),
                request.getTargetWidth(), request.getTargetHeight(),
                options.outWidth,
                options.outHeight)
                : 1;
    }

    private Bitmap scaleBitmap(ImageRequest request, Bitmap bitmap, BitmapFactory.Options options) {
        Rect size = SizeCalculator.calculateImageSize(request.getMaxWidth(), request.getMaxHeight(),
                request.getTargetWidth(), request.getTargetHeight(),
                options.outWidth,
                options.outHeight);
        // Scales only when the computed size is smaller on both axes. Example: for a 1000x800
        // decode, 500x400 is resized, but 1000x400 leaves the bitmap as is.
        if (size.width() < options.outWidth && size.height() < options.outHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size.width(), size.height(), true);
        }
        return bitmap;
    }

}
