package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import org.springframework.http.HttpMethod;

/**
 * Base class for communication tasks with ability to load more data
 * 
 * @param <T>
 *            response data
 */
public abstract class AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<T extends OpenApiV3Response> extends
        AbstractOpenApiV3ServerCommunicationTask<T> implements LoadMoreTask {

    /**
     * Default page
     */
    public static final int DEFAULT_PAGE = 1;

    /**
     * Default items on one page
     */
    public static final int DEFAULT_ITEMS_PER_PAGE = 30;

    /**
     * Starts false; it changes only through setCanLoadMore.
     */
    private boolean canLoadMore = false;

    private int page;

    private int itemsPerPage;

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param bundle
     *            extra data
     * @param typeClass
     *            type token class
     */
    public AbstractOpenApiV3ServerCommunicationWithLoadMoreTask(Context context, ServerCommStatusHandler statusHandler,
            Bundle bundle, Class<T> typeClass) {
        super(context, statusHandler, bundle, typeClass);
        canLoadMore = false;
        // Subclasses default to an authenticated GET and may override either setting after calling
        // super().
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected void init(Bundle bundle) {
        // Missing keys fall back to page 1 and getDefaultItemsPerPage(), which subclasses can
        // override. Values are not range-checked, so 0 or negatives pass through.
        page = bundle.getInt("IntArg1", DEFAULT_PAGE);
        itemsPerPage = bundle.getInt("IntArg2", getDefaultItemsPerPage());
        super.init(bundle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canLoadMore() {
        return canLoadMore;
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Returns items per page
     * 
     * @return items per page
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * Gets current page to load from.
     * 
     * @return page number
     */
    public int getPage() {
        return page;
    }

    /**
     * Sets current page to load from.
     * 
     * @param page
     *            page number
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns default items per page
     * 
     * @return items per page
     */
    protected int getDefaultItemsPerPage() {
        // 30 unless a subclass overrides this.
        return DEFAULT_ITEMS_PER_PAGE;
    }
}
