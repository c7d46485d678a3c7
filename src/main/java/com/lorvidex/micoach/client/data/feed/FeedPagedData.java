/*
 * Paged feed data of recycler items, with three extra flags that DefaultFeedManager fills before
 * it hands the page to the listener.
 */
package com.lorvidex.micoach.client.data.feed;

import com.lorvidex.micoach.client.data.AbstractPagedData;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class FeedPagedData
    extends AbstractPagedData<BaseRecyclerViewItem>
{
    private boolean isBlogOnly = false;

    private boolean hasData;

    private boolean isBlogItemsCached;

    /**
     * setIsBlogOnly and setBlogOnly write the same field.
     */
    public void setIsBlogOnly( boolean isBlogOnly )
    {
        this.isBlogOnly = isBlogOnly;
    }

    public boolean isBlogOnly()
    {
        return isBlogOnly;
    }

    public void setBlogOnly( boolean isBlogOnly )
    {
        this.isBlogOnly = isBlogOnly;
    }

    public boolean hasData()
    {
        return hasData;
    }

    public void setHasData( boolean hasData )
    {
        this.hasData = hasData;
    }

    public boolean isBlogItemsCached()
    {
        return isBlogItemsCached;
    }

    /**
     * The argument is stored unchanged; DefaultFeedManager passes isBlogCached(), which is true
     * when a blog entry is stored.
     */
    public void setBlogItemsCached( boolean isBlogItemsNotCached )
    {
        this.isBlogItemsCached = isBlogItemsNotCached;
    }

}
