/*
 * Base for a tab page that subscribes to its parent fragment's DataLoadedHandler while attached,
 * and it can read the parent's current data on demand. A parent that is not a DataLoadedProvider
 * is ignored: the page then gets no callbacks, and getDataFromProvider returns null.
 */
package com.lorvidex.micoach.ui.tabs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;

public abstract class TabsBaseFragment<T> extends ViewPagerBaseFragment implements DataLoadedHandler.DataLoadedListener<T> {

    private TabAttachedListener tabAttachedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof DataLoadedProvider) {
            ((DataLoadedProvider<T>) fragment).getDataLoaderHandler().addDataLoadedListener(this);
            // The attached callback fires only when the parent is a provider and
            // setTabAttachedListener was called before onAttach.
            if (tabAttachedListener != null)
                tabAttachedListener.attached();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Fragment fragment = getParentFragment();
        if (fragment instanceof DataLoadedProvider) {
            ((DataLoadedProvider<T>) fragment).getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    @Nullable
    protected T getDataFromProvider(){
        T ret = null;
        Fragment fragment = getParentFragment();
        if (fragment instanceof DataLoadedProvider) {
            ret = ((DataLoadedProvider<T>) fragment).getData();
        }
        return ret;
    }

    /**
     * Does nothing here. Subclasses override it to react when their tab is selected.
     */
    public void tabSelected(){

    }

    /**
     * Returns this so the call can be chained.
     */
    public TabsBaseFragment setTabAttachedListener(TabAttachedListener tabAttachedListener) {
        this.tabAttachedListener = tabAttachedListener;
        return this;
    }
}
