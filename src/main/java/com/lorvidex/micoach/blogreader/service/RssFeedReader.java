package com.lorvidex.micoach.blogreader.service;

import com.lorvidex.micoach.blogreader.service.cache.FeedCache;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The entry point for RSS feed data reading.
 */
public class RssFeedReader {

    private FeedCache feedCache;

    private BlogHttpMessageConverter blogConverter;

    private List<ClientHttpRequestInterceptor> interceptors;

    @Inject
    public RssFeedReader(FeedCache feedCache) {
        this.feedCache = feedCache;

        // One converter instance is shared by every template this reader creates. It is declared
        // only for text/xml, so responses of other media types find no converter.
        blogConverter = new BlogHttpMessageConverter();
        blogConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_XML));

        interceptors = new LinkedList<ClientHttpRequestInterceptor>();
        // The cache is the only interceptor, so every request passes through it before reaching
        // the network.
        interceptors.add(feedCache);
    }

    /**
     * Reads the feed.
     * 
     * @param url
     *            the feed url to read from
     * @param forceRefresh
     *            flag forcing refresh operation
     * @return the parsed response.
     */
    public BlogXmlResponse readFeed(String url, boolean forceRefresh) {
        // Each call gets a fresh template. Its converter list replaces RestTemplate's defaults.
        RestTemplate restTemplate = createTemplate();

        if (forceRefresh) {
            // Deleting the cache file first means the interceptor cannot find a fresh copy and
            // goes to the network.
            invalidateCache(url);
        }

        BlogXmlResponse feed = restTemplate.getForObject(url, BlogXmlResponse.class);
        return feed;
    }
    
    /**
     * Invalidates feed cache for provided data.
     * 
     * @param url
     *            Url of the feed to invalidate
     */
    public void invalidateCache(String url) {
        // With no cache, invalidation does nothing.
        if (feedCache != null) {
            feedCache.clearCache(url);
        }
    }
    
    private RestTemplate createTemplate() {
        RestTemplate restTemplate = new RestTemplate();

        List<HttpMessageConverter<?>> converters = new LinkedList<HttpMessageConverter<?>>();
        converters.add(blogConverter);
        restTemplate.setMessageConverters(converters);

        restTemplate.setInterceptors(interceptors);

        return restTemplate;
    }
}
