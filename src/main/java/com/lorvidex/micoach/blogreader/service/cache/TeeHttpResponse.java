/*
 * Wraps an HTTP response so that the body the caller reads is also copied into a cache file.
 * Status, status text and headers come straight from the wrapped response, and only the body is
 * replaced by a tee stream. The cache file holds only the bytes the caller actually reads, so it
 * is complete only if the whole body is consumed. Closing flushes and closes the file, then closes
 * the body stream and the wrapped response.
 */
package com.lorvidex.micoach.blogreader.service.cache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.TeeInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.AbstractClientHttpResponse;
import org.springframework.http.client.ClientHttpResponse;

/**
 * The tee-er. Allows getting http response and redirect to cache at the same time.
 */
public class TeeHttpResponse extends AbstractClientHttpResponse {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private ClientHttpResponse response;

    private BufferedOutputStream bos;

    private InputStream is;

    /**
     * Tee.
     * 
     * @param response
     *            response
     * @param cacheFile
     *            cache file.
     * @throws IOException
     *             on IO exceptions.
     */
    public TeeHttpResponse(ClientHttpResponse response, File cacheFile) throws IOException {
        this.response = response;

        // Opening the stream empties any existing content of the file.
        bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
        try {
            is = new TeeInputStream(response.getBody(), bos);
        } catch (IOException e) {
            // Without this the file handle would stay open when the body cannot be obtained; the
            // file itself is left in place.
            IOUtils.closeQuietly(bos);
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.http.client.ClientHttpResponse#getRawStatusCode()
     */
    @Override
    public int getRawStatusCode() throws IOException {
        return response.getRawStatusCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.http.client.ClientHttpResponse#getStatusText()
     */
    @Override
    public String getStatusText() throws IOException {
        return response.getStatusText();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.http.HttpMessage#getHeaders()
     */
    @Override
    public HttpHeaders getHeaders() {
        return response.getHeaders();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.http.client.AbstractClientHttpResponse#getBodyInternal()
     */
    @Override
    protected InputStream getBodyInternal() throws IOException {
        // The same tee stream is handed out on every call, so the body can be read only once.
        return is;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.http.client.AbstractClientHttpResponse#closeInternal()
     */
    @Override
    protected void closeInternal() {
        try {
            if (bos != null) {
                // Flushing first pushes buffered bytes into the file before the quiet close, and
                // any failure is only logged.
                bos.flush();
            }
        } catch (IOException e) {
            logger.warn("Error closing socket.", e);
        } finally {
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(is);
            
            if (response != null) {
                // Closing the wrapped response releases its underlying connection after the
                // streams are done.
                response.close();
            }
        }
    }

}
