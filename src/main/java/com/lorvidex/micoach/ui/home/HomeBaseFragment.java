/*
 * Base for the home-screen pages that redraw when the parent fragment reports newly synced data.
 * On attach, a page registers as a listener with the parent's DataLoadedHandler, and on detach it
 * unregisters and cancels any pending redraw. Each load that arrives while the page is not paused
 * posts showData to the main thread, and each post cancels the previous pending one. So a burst of
 * loads before the main thread runs yields one redraw. Subclasses read the data through getData,
 * which returns the sync manager's cached copy rather than the object passed to onDataLoaded.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.ui.home.pullup.MiniViewDataHolder;
import com.lorvidex.micoach.ui.home.pullup.MiniViewsLayout;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for home screen fragments that show home screen data
 */
public abstract class HomeBaseFragment extends MiCoachBaseFragment
        implements DataLoadedHandler.DataLoadedListener<HomeScreenData> {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeBaseFragment.class);

    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;

    private Handler showDataDelayedHandler;
    private Runnable showDataDelayedRunnable;

    protected boolean visible;

    /**
     * What the mini views show for this page while it is the current one.
     */
    protected MiniViewDataHolder miniViewDataHolder;

    public HomeBaseFragment() {
    }

    public abstract HomeFragmentType getFragmentType();

    protected abstract void showData();

    @Nullable
    protected HomeScreenData getData() {
        // May return null, for example before the first sync has cached anything.
        return homeSyncManager.getCachedData();
    }

    public abstract void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener);

    public MiniViewDataHolder getMiniViewDataHolder() {
        return miniViewDataHolder;
    }

    /**
     * The mini views of the home screen hosting this page.
     */
    protected MiniViewsLayout getMiniViewsLayout() {
        // Requires a parent fragment whose view is already created and contains the
        // miniViewsLayout view. Otherwise the lookup or the cast fails.
        return (MiniViewsLayout) getParentFragment().getView().findViewById(R.id.miniViewsLayout);
    }

    /**
     * Shows this page's title and subtitle in the toolbar.
     */
    protected void updateToolBar() {
        setTitle(getTitleResId());
        setSubTitle(getSubTitleResId());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOGGER.debug("onAttach. {}", this);
        // Registration happens only when the parent fragment provides a data handler. Pages hosted
        // elsewhere never receive onDataLoaded.
        if (getParentFragment() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<HomeScreenData>) getParentFragment()).getDataLoaderHandler()
                    .addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOGGER.debug("onDetach. {}", this);
        if (getParentFragment() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<HomeScreenData>) getParentFragment()).getDataLoaderHandler()
                    .removeDataLoadedListener(this);
        }
        // Cancels a redraw that was posted but has not yet run, so showData does not run after
        // detaching.
        cancelShowData();
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        LOGGER.debug("onDataLoaded {}", this);
        // A load that arrives while the page is paused does not schedule a redraw, although the
        // data is still cached for getData.
        if (!isPaused()) {
            showDataDelayed();
        }
    }

    protected void showDataDelayed() {
        // The previous pending runnable is removed first, so only the newest post can run.
        cancelShowData();
        if (isAttached()) {
            showDataDelayedRunnable = new Runnable() {
                @Override
                public void run() {
                    LOGGER.debug("showData {}", HomeBaseFragment.this);
                    showData();
                }
            };
            // Posting to the main looper makes showData run on the UI thread and after the current
            // callback returns.
            showDataDelayedHandler = new Handler(Looper.getMainLooper());
            showDataDelayedHandler.post(showDataDelayedRunnable);
        }
    }

    private void cancelShowData() {
        // The handler stays null until the first showDataDelayed call, so cancelling before then
        // does nothing.
        if (showDataDelayedHandler != null) {
            showDataDelayedHandler.removeCallbacks(showDataDelayedRunnable);
        }
    }

    public boolean enableSwipeToRefresh() {
        return true;
    }

    protected boolean isAttached() {
        // Added but not detached: both must hold before a redraw is scheduled.
        return isAdded() && !isDetached();
    }
}
