/*
 * Adapter that keeps a LazyLoadItem as a fixed footer under a reserved id and exposes the item's
 * listener, enabled and loading switches to callers.
 */
package com.lorvidex.micoach.ui.recyclerview.lazyload;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class LazyLoadRecyclerAdapter extends BaseRecyclerViewAdapter {

    private static final int LAZY_LOAD_FOOTER_ID = 10000;

    private final LazyLoadItem lazyLoadItem;

    public LazyLoadRecyclerAdapter(LazyLoadItem lazyLoadItem) {
        this.lazyLoadItem = lazyLoadItem;

        // Calls the superclass directly, because this class's own override rejects the reserved
        // id.
        super.addOrReplaceFooter(LAZY_LOAD_FOOTER_ID, lazyLoadItem);
    }

    @Override
    public void addOrReplaceFooter(int id, BaseRecyclerViewItem item) {
        if (id == LAZY_LOAD_FOOTER_ID) {
            throw new IllegalStateException("reserved footer id");
        }

        super.addOrReplaceFooter(id, item);
    }

    public void setLazyLoadListener(LazyLoadListener listener) {
        lazyLoadItem.setListener(listener);
    }

    public void setLazyLoadEnabled(boolean enabled) {
        lazyLoadItem.setEnabled(enabled);
    }

    /**
     * For example, passing (false, true) after a page arrives hides the progress and makes the
     * next bind skip its request, while the bind after that fires again.
     */
    public void setLazyLoadInProgress(boolean isInProgress, boolean ignoreNextRequest) {
        lazyLoadItem.setLoading(isInProgress);
        lazyLoadItem.setIgnoreNextRequest(ignoreNextRequest);
    }

}
