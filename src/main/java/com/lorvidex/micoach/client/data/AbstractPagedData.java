/*
 * Holds a list of items and a flag for whether more can be loaded; remove returns false while no
 * list is set.
 */
package com.lorvidex.micoach.client.data;

import java.util.List;

public abstract class AbstractPagedData<T>
{
    private boolean canLoadMore;

    private List<T> data;

    public boolean isCanLoadMore()
    {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore)
    {
        this.canLoadMore = canLoadMore;
    }

    public List<T> getData()
    {
        return data;
    }

    public void setData(List<T> data)
    {
        this.data = data;
    }

    /**
     * Removes the first element equal to item, and returns false when the list is null or nothing
     * matches.
     */
    public boolean remove(T item)
    {
        boolean ret = false;
        if (this.data != null)
        {
            ret = this.data.remove(item);
        }
        return ret;
    }
}
