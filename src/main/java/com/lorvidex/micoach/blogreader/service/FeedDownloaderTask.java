/*
 * Fetches the blog feed on a background executor through the injected feed reader and hands either
 * the feed or the failure to an optional listener. The injected URL is the only feed this task
 * reads. The allowCache flag decides whether the reader may serve a cached copy. The listener and
 * the flag are plain fields, so both must be set before the task is executed to affect that run.
 */
package com.lorvidex.micoach.blogreader.service;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.ExecutorFactory;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;

import roboguice.util.RoboAsyncTask;

public class FeedDownloaderTask extends RoboAsyncTask<SyndFeed> {
    
    private Logger logger;
    
    @Inject
    private RssFeedReader feedReader;
    
    @Inject
    @Named("miCoachBlogUrl")
    private String url;
    
    private FeedListener feedListener;
    
    private boolean allowCache = true;
    
    @Inject
    protected FeedDownloaderTask(Context context) {
        super(context, ExecutorFactory.getDefaultExecutor());
        logger = LoggerFactory.getLogger(getClass());
    }

    @Override
    public SyndFeed call() throws Exception {
        // The flag is inverted here. With the default allowCache of true, the reader gets
        // forceRefresh false; after setAllowCache(false), it is asked to refresh.
        return retrieveFeed(!allowCache);
    }
    
    @Override
    protected void onSuccess(SyndFeed result) {
        // With no listener set, the downloaded feed is simply discarded.
        if (feedListener != null) {
            feedListener.onFeedReceived(result);
        }
    }
    
    @Override
    protected void onException(Exception e) {
        if (feedListener != null) {
            feedListener.onException(e);
            logger.info("Error retrieve feed", e);
        }
        
        if (e instanceof HttpMessageNotReadableException) {
            // feed could not be parsed, so the cached copy is dropped
            feedReader.invalidateCache(url);
        }
    }
    
    public void setFeedListener(FeedListener feedListener) {
        this.feedListener = feedListener;
    }
    
    private SyndFeed retrieveFeed(boolean forceRefresh) {
        logger.debug("Retrieving feed, force no-cache: {}", forceRefresh); //$NON-NLS-1$
        SyndFeed feed = feedReader.readFeed(url, forceRefresh);
        return feed;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }
    
}
