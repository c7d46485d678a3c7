package com.lorvidex.micoach.blogreader.service.cache;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * The caching interceptor for the blog feeds.
 */
public class FeedCache implements ClientHttpRequestInterceptor {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms. This still fits in int arithmetic before
     * widening to long.
     */
    private static final long CACHE_TTL = 24 * 60 * 60 * 1000;

    private static final int HEXA = 16;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * One digest serves every cache lookup. digest() resets it after each use, so it can be reused
     * call after call.
     */
    private MessageDigest digest;

    private Context context;

    /**
     * Constructor.
     * 
     * @param context The context.
     * @throws NoSuchAlgorithmException the no such algorithm exception.
     */
    @Inject
    public FeedCache(Context context) throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("MD5");

        this.context = context;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // A cache file younger than CACHE_TTL is returned here without any network request.
        ClientHttpResponse response = loadFromCache(request, false);

        // The cache key is built from the URI only, so this header has no effect on which file is
        // used.
        request.getHeaders().add(
                "User-Agent",
                "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; en-us) "
                        + "AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 "
                        + "Mobile/8A293 Safari/6531.22.7");

        if (response == null) {
            try {
                logger.debug("Receiving response from web.");
                response = execution.execute(request, body);

                // Only successful GET responses are written, which matches loadFromCache reading
                // only for GET.
                if (HttpMethod.GET.equals(request.getMethod())
                        && response.getStatusCode().series() == HttpStatus.Series.SUCCESSFUL) {
                    logger.debug("Saving response to cache.");
                    // The body is written to the file while the caller reads it. A body that is
                    // read only partly leaves a partial file.
                    response = saveToCache(request, response);
                }
            } catch (IOException t) {
                logger.warn("Error receive response, falling back to cache.");
                // Only IOException triggers the fallback, and it accepts a cache file of any age.
                response = loadFromCache(request, true);

                if (response == null) {
                    logger.warn("No cache for fallback. Throwing original exception.", t);
                    // The original network error is rethrown, not a cache error.
                    throw t;
                }
            }
        }
        return response;
    }
    
    /**
     * Clears the feed cache for given url.
     * @param url Url of the feed to clear.
     */
    public void clearCache(String url) {
        String fileName = getCacheFileNameForUrl(url);
        File cachedFile = new File(context.getCacheDir(), fileName);
        
        if (cachedFile.exists()) {
            cachedFile.delete();
        }
    }

    /**
     * Loads from cache.
     * 
     * @param request the request.
     * @param fallback whether a cache file of any age may be used.
     * @return the cached response, or null if none is available.
     */
    private ClientHttpResponse loadFromCache(HttpRequest request, boolean fallback) {
        ClientHttpResponse response = null;
        File cachedFile = getCachedFile(request);

        if (HttpMethod.GET.equals(request.getMethod()) && cachedFile.exists()) {
            // Age counts from the file's last write, which saveToCache sets when the response is
            // stored.
            long age = System.currentTimeMillis() - cachedFile.lastModified();
            
            // A normal lookup deletes an expired file, so later lookups treat it as missing.
            if (!fallback && age >= CACHE_TTL) {
                logger.warn("Deleting old cache file: {}.", cachedFile.getAbsolutePath());
                cachedFile.delete();
            } else {
                try {
                    response = new CachedHttpResponse(request, cachedFile);
                } catch (FileNotFoundException e) {
                    logger.warn("Can not load from cache", e);
                }
            }
        }

        return response;
    }

    /**
     * Saves to cache.
     * 
     * @param request the request.
     * @param response the response.
     * @return the response that writes its body to the cache file while being read.
     * @throws IOException the IO exception.
     */
    private ClientHttpResponse saveToCache(HttpRequest request, ClientHttpResponse response) throws IOException {
        File cachedFile = getCachedFile(request);
        if (cachedFile.exists()) {
            cachedFile.delete();
        }
        // Starts from an empty file, so the cache never mixes bytes from two responses.
        cachedFile.createNewFile();

        return new TeeHttpResponse(response, cachedFile);
    }

    /**
     * Get cache file name.
     * 
     * @param request the request.
     * @return the name.
     */
    private String getCacheFileName(HttpRequest request) {
        String concatenated = request.getURI().toString();
        return getCacheFileNameForUrl(concatenated);
    }

    /**
     * Gets cached file.
     * 
     * @param request the request.
     * @return the file.
     */
    private File getCachedFile(HttpRequest request) {
        String cachedFileName = getCacheFileName(request);
        File cachedFile = new File(context.getCacheDir(), cachedFileName);
        return cachedFile;
    }
    
    /**
     * Creates cache file name out of the URL.
     * 
     * @param url
     *            The url which contents we want to cache.
     * @return The name of the cache file.
     */
    private String getCacheFileNameForUrl(String url) {
        // getBytes() uses the platform default charset. The digest is the same for the same URL
        // string on one device.
        byte[] digestBytes = digest.digest(url.getBytes());
        BigInteger bigInt = new BigInteger(1, digestBytes);

        // BigInteger drops leading zeros. A digest starting with byte 0x0f gives 31 hex digits,
        // not 32, so name lengths vary.
        return bigInt.toString(HEXA) + ".cache";
    }
}
