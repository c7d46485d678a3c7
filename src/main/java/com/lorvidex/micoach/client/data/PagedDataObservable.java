/*
 * Adds paged loading to DataObservable. subscribePaged marks the next run as load-more, and
 * setupDataProvider passes that flag to the provider, which must be an AbstractPagedDataProvider
 * for the cast to succeed.
 */
package com.lorvidex.micoach.client.data;

public abstract class PagedDataObservable<TemplateItem, TemplateCollection extends AbstractPagedData<TemplateItem>> extends DataObservable<TemplateCollection>
{
    public Disposable subscribePaged(Observer<TemplateCollection> observer, boolean forceLoad, boolean loadMore)
    {
        setLoadMore(loadMore);
        // A load-more request always forces the provider, and the loadMore flag also suppresses
        // the cache replay in subscribe.
        return super.subscribe(observer, forceLoad || loadMore);
    }

    @Override
    protected void setupDataProvider(AbstractDataProvider<TemplateCollection> dataProvider)
    {
        super.setupDataProvider(dataProvider);
        ((AbstractPagedDataProvider)dataProvider).setLoadMore(isLoadMore());
    }

    /**
     * Removes the item from the cached collection only, without notifying observers or calling the
     * provider; a null item or no cache returns false.
     */
    public boolean remove(TemplateItem item)
    {
        boolean ret = false;
        if (item != null)
        {
            TemplateCollection data = getCachedData();
            if (data != null && data.remove(item))
            {
                ret = true;
            }
        }
        return ret;
    }
}
