/*
 * Data provider base for paged loads. It adds a loadMore flag, which PagedDataObservable sets
 * before each run, and a helper that turns an item count into a page number.
 */
package com.lorvidex.micoach.client.data;

import android.content.Context;

import java.util.Collection;

public abstract class AbstractPagedDataProvider<T> extends AbstractDataProvider<T>
{
    private boolean loadMore;

    public AbstractPagedDataProvider(Context context, DataProviderListener<T> listener, boolean forceLoad, boolean loadMore)
    {
        super(context, listener, forceLoad);
        this.loadMore = loadMore;
    }

    /**
     * Pages hold 30 rows and the count is rounded up; a null or empty collection counts as page 1.
     * Example: 61 items gives 61/30 = 2 with remainder 1, so page 3, while 60 items gives page 2.
     */
    protected int calculateCurrentPage(Collection data)
    {
        int rowsPerPage = 30;
        int page;

        if (data == null || data.isEmpty())
        {
            page = 1;
        }
        else
        {
            page = data.size() / rowsPerPage;
            if (data.size() % rowsPerPage != 0)
            {
                page++;
            }
        }

        return page;
    }

    public void setLoadMore(boolean loadMore)
    {
        this.loadMore = loadMore;
    }

    protected boolean isLoadMore()
    {
        return loadMore;
    }
}
