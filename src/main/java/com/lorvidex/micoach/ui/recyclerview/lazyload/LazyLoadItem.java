/*
 * Footer item that asks for more data each time it is bound, unless it has no listener, is
 * disabled, is already loading, or has been told to skip one request. It also mirrors the loading
 * state onto its holder. The adapter drives it through setEnabled, setLoading and
 * setIgnoreNextRequest.
 */
package com.lorvidex.micoach.ui.recyclerview.lazyload;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class LazyLoadItem extends BaseRecyclerViewItem {

    private LazyLoadItemHolder holder;
    private LazyLoadListener listener;
    private boolean loading;
    private boolean enabled;
    private boolean ignore;

    public LazyLoadItem(boolean enabled) {
        this(enabled, null);
    }

    public LazyLoadItem(boolean enabled, LazyLoadListener listener) {
        this.enabled = enabled;
        this.listener = listener;
    }

    public void setListener(LazyLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // loading is set before the callback, so a re-bind during the load fires no second request
        // until setLoading(false) is called.
        if (listener != null && enabled && !loading && !ignore) {
            loading = true;
            listener.onLazyLoad();
        }
        // The skip flag is cleared on every bind, so setIgnoreNextRequest(true) suppresses exactly
        // one request.
        ignore = false;
        holder = (LazyLoadItemHolder) viewHolder;
        updateHolder();
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        updateHolder();
    }

    private void updateHolder() {
        if (holder != null) {
            // Progress shows only while both loading and enabled hold.
            holder.setLoading(loading && enabled);
        }
    }

    void setIgnoreNextRequest(boolean ignore) {
        this.ignore = ignore;
    }

}
