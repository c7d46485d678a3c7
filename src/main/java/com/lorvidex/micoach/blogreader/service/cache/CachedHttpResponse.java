package com.lorvidex.micoach.blogreader.service.cache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.AbstractClientHttpResponse;

/**
 * A response served from a cache file written by {@link TeeHttpResponse}. The file holds only the
 * body, so the response is a 200 OK whose content type is text/xml, the type of the cached feeds.
 */
public class CachedHttpResponse extends AbstractClientHttpResponse {

    private final HttpHeaders headers = new HttpHeaders();

    private final InputStream is;

    /**
     * @param request
     *            the request answered from the cache.
     * @param cacheFile
     *            cache file, opened here.
     * @throws FileNotFoundException
     *             when the cache file cannot be opened.
     */
    public CachedHttpResponse(HttpRequest request, File cacheFile) throws FileNotFoundException {
        is = new BufferedInputStream(new FileInputStream(cacheFile));
        headers.setContentType(MediaType.TEXT_XML);
        headers.setContentLength(cacheFile.length());
    }

    @Override
    public int getRawStatusCode() throws IOException {
        return HttpStatus.OK.value();
    }

    @Override
    public String getStatusText() throws IOException {
        return HttpStatus.OK.getReasonPhrase();
    }

    @Override
    public HttpHeaders getHeaders() {
        return headers;
    }

    @Override
    protected InputStream getBodyInternal() throws IOException {
        return is;
    }

    @Override
    protected void closeInternal() {
        IOUtils.closeQuietly(is);
    }
}
