/*
 * Runs HTTP downloads for subclasses. processRequest registers a per-request options object in an
 * identity map, delegates to the abstract processRequest, then removes the entry and learns
 * whether a cancel got there first. download opens a connection through connect, which rejects
 * URLs that failed recently and follows 301/302 redirects by hand. It then passes the buffered
 * body and headers to handleDownload and finalizeDownload. cancel removes the same map entry, lets
 * subclasses react under the options lock, and may interrupt the executing thread; the static
 * failure cache is shared by every handler instance.
 */
package si.garratia.inuit.android.io;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.util.Descriptor;

public abstract class BaseRequestHandler<TRequest extends BaseRequest2<?, ?>, TOptions extends ConnectionHolder, TResult> {

    protected static final String LOG_TAG = BaseRequestHandler.class.getSimpleName();

    private static final String LOCATION_HEADER = "Location";

    /**
     * connect throws on the third redirect, so at most two 301/302 hops may precede a 2xx
     * response.
     */
    private static final int MAX_REDIRECTS = 2;

    /**
     * Default time before we retry to download a failed URL. Failures are logged as URL -> time of the failed download.
     */
    private static final int DEFAULT_RETRY_TIME_MS = 60 * 1000;

    protected final FileStorage fileStorage;

    /**
     * Window in milliseconds during which a URL recorded in recentFailures is rejected without
     * connecting; 60000 unless the two-argument constructor is used.
     */
    private final int retryTimeMs;

    // LRU Cache to hold failed URL's
    private static final LruCache<String, Long> recentFailures = new LruCache<String, Long>(100);

    /**
     * Keyed by reference, not equals, because of IdentityHashMap. An entry means the request is
     * running and not yet canceled. All access synchronizes on the map itself.
     */
    private Map<TRequest, TOptions> optionsByRequest = new IdentityHashMap<TRequest, TOptions>();

    public BaseRequestHandler(FileStorage fs) {
        this(fs, DEFAULT_RETRY_TIME_MS);
    }

    public BaseRequestHandler(FileStorage fs, int failedRequestRetryTimeMs) {
        fileStorage = fs;
        retryTimeMs = failedRequestRetryTimeMs;
    }

    /**
     * Removing the entry is what processRequest later checks to detect a cancel; a request with no
     * entry (not running or already finished) is ignored. onCancel runs under the options lock,
     * the same lock connect holds while calling setupConnectionParameters.
     */
    public void cancel(TRequest req) {
        synchronized (optionsByRequest) {
            TOptions opts = optionsByRequest.remove(req);

            if (opts != null) {
                boolean closeConnOnCancel = req.isCloseConnectionOnCancel();

                synchronized (opts) {
                    onCancel(opts);
                }

                // The thread is interrupted only when the request asks for it, and only if it has
                // a thread recorded.
                if (closeConnOnCancel) {
                    // interrupt the thread executing the request
                    Thread t = req.getThread();
                    if(t != null) {
                        t.interrupt();
                    }
                }
            }
        }
    }

    protected void onCancel(TOptions opts) {
    }

    protected void onProcessCanceled(TRequest req) {
    }

    protected Descriptor<File> getLocalCache(String fileUrl) throws IOException {
        return fileStorage == null ? null : fileStorage.get(fileUrl);
    }

    public Descriptor<TResult> processRequest(TRequest req) throws Exception {
        // Always overwritten in the finally block, whether processing returned or threw.
        boolean wasCanceled = true;
        Descriptor<TResult> result;

        try {
            TOptions opts = onProcessRequestCreateOptions();

            synchronized (optionsByRequest) {
                optionsByRequest.put(req, opts);
            }

            result = processRequest(req, opts);
            Log.d(LOG_TAG, "Result from processing request: " + result);

        } finally {
            synchronized (optionsByRequest) {
                // If cancel already removed the entry, remove returns null and the run counts as
                // canceled. Removing here also covers the exception path, so the map does not keep
                // finished requests.
                wasCanceled = optionsByRequest.remove(req) == null;
            }

            if (wasCanceled) {
                Log.d(LOG_TAG, "Executing request was cancled.");
            }

            // Called after every run, canceled or not, including when processing threw; overrides
            // must decide for themselves whether to act.
            onProcessCanceled(req);
        }

        return result;
    }

    /**
     * Opens the connection for the request and hands its stream to handleDownload.
     */
    protected Descriptor<TResult> download(TRequest req, TOptions opts) throws Exception {
        HttpURLConnection con = null;
        Descriptor<TResult> result = null;

        try {
            con = connect(req, opts);

            // Bails out after connecting if the request became invalid and closes on cancel; the
            // outer finally still disconnects.
            if (!isRequestValid(req) && req.isCloseConnectionOnCancel()) {
                return null;
            }

            Map<String, List<String>> headers = con.getHeaderFields();

            InputStream is = new BufferedInputStream(con.getInputStream(), 8192);

            try {
                result = handleDownload(req, opts, is, headers);
            } finally {
                IOUtil.close(is);
            }

            // A null result from handleDownload skips finalizeDownload; the stream is already
            // closed at this point.
            if (result == null) {
                return null;
            } else {
                finalizeDownload(req, result);
            }

        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * Stores the connection in the options so onCancel implementations can reach it; overrides
     * should call super.
     */
    protected void setupConnectionParameters(HttpURLConnection con, TOptions opts) {
        opts.connection = con;
    }

    protected abstract TOptions onProcessRequestCreateOptions();

    /**
     * Executes the request with the given options.
     */
    protected abstract Descriptor<TResult> processRequest(TRequest req, TOptions opts) throws Exception;

    protected abstract Descriptor<TResult> handleDownload(TRequest req, TOptions opts, InputStream is, Map<String, List<String>> headers) throws IOException;

    protected abstract void finalizeDownload(TRequest req, Descriptor<TResult> result);

    protected boolean isRequestValid(TRequest req) {
        return req.isValid();
    }

    /**
     * Example: a failure recorded at t=0 with the default window makes a request at t=30000 throw,
     * while one at t=60000 proceeds.
     */
    private void checkNotRecentlyFailed(TRequest req) throws Exception {
        String url = req.getUrl();
        Long failedAtLong = recentFailures.get(url);
        if (failedAtLong != null) {
            long failedAt = failedAtLong;
            if (System.currentTimeMillis() - failedAt < retryTimeMs) {
                throw new Exception("Failed request");
            }
        }
    }

    /**
     * Only called for non-2xx, non-redirect statuses; exceptions from connecting or reading do not
     * mark the URL as failed.
     */
    private void markFailed(TRequest req) {
        String url = req.getUrl();
        recentFailures.put(url, System.currentTimeMillis());
    }

    private HttpURLConnection connect(TRequest req, TOptions opts) throws Exception {
        checkNotRecentlyFailed(req);

        int redirectCount = 0;
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) req.createUrlConnection();
            boolean resultOk = false;

            // Each pass reapplies setupConnectionParameters, so a connection opened for a redirect
            // target gets the same request properties.
            do {
                synchronized (opts) {
                    setupConnectionParameters(con, opts);
                }

                // Any 301 or 302 that still comes back is followed manually below.
                con.setInstanceFollowRedirects(true);
                con.connect();

                int responseCode = con.getResponseCode();

                if (responseCode >= 200 && responseCode < 300) {
                    resultOk = true;
                } else if (responseCode != 302 && responseCode != 301) {
                    markFailed(req);
                    throw new Exception("Response returned status code " + responseCode);
                } else {
                    redirectCount++;

                    if (redirectCount > MAX_REDIRECTS) {
                        throw new Exception("too many redirects");
                    }

                    String location = con.getHeaderField(LOCATION_HEADER);

                    if (TextUtils.isEmpty(location)) {
                        throw new Exception("Location header is missing");
                    }

                    // The previous connection is closed before opening the Location URL. The new
                    // one comes from URL.openConnection, not from the request's
                    // createUrlConnection.
                    con.disconnect();
                    con = (HttpURLConnection) new URL(location).openConnection();
                }
            } while (!resultOk);
        } catch (Exception e) {
            // On any failure the current connection is closed before rethrowing, so callers only
            // ever receive a connected, successful connection.
            if (con != null) {
                con.disconnect();
            }
            throw e;
        }

        return con;
    }
}
