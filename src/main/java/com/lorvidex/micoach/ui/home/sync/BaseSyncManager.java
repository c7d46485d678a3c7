/*
 * Drives a chain of home-screen sync steps and publishes their shared result to observers.
 * Subclasses fill syncOrder in initSyncOrder and implement loadNext. Each step reports back
 * through setLoading, setCompleted, setDone or setError. These update the per-type state inside
 * the single cachedData object and, except for setLoading, call loadNext so the chain moves on.
 * getAction picks the next step by scanning syncOrder for a given state, and stop sets isStopped
 * so that scan returns null. Observer updates are posted to the main looper, so listeners always
 * run on the UI thread whatever thread a step finishes on.
 */
package com.lorvidex.micoach.ui.home.sync;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.AbstractObservable;
import com.lorvidex.micoach.client.data.ActivityObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenException;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncStorage;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSyncManager extends AbstractObservable<HomeScreenData>{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseSyncManager.class);
    
    /**
     * Shared by every step and by the posted notify runnables; replaced wholesale by reset, and
     * its sync states are reset on each subscribe.
     */
    private HomeScreenData cachedData; 
    
    /**
     * Priority order of the steps: getAction returns the first type in this list whose state
     * matches.
     */
    private List<HomeSyncType> syncOrder = new ArrayList<HomeSyncType>();
    
    private boolean isStopped;
    
    private HomeSyncStorage homeSyncStorage;
    
    private boolean forceStart;
    private boolean networkPopupShown;
    
    /**
     * Set by setDone when a step got fresh data from the server, handed to observers with the next
     * notification, then cleared by that notification's runnable.
     */
    private boolean isDataFromServer;
    
    private ActivityObservable loadingStatusObservable;
    

    private Handler notifyObserversHandler;
    
    private Runnable notifyObserversRunnable;
    
    private Handler notifyLoadingObserversHandler;
    
    private Runnable notifyLoadingObserversRunnable;
    
    private Context context;
    
    private boolean languageChanged;
    
    private LocalSettingsService localSettingsService;

    public BaseSyncManager(Context context, LocalSettingsService localSettingsService) {
        super();
        this.localSettingsService = localSettingsService;
        loadingStatusObservable = new ActivityObservable();
        homeSyncStorage = new HomeSyncStorage(context);
        cachedData = new HomeScreenData();
        this.context = context;
        this.localSettingsService = localSettingsService;
        // Runs from the superclass-side constructor, so a subclass override executes before the
        // subclass's own field initializers have run.
        initSyncOrder();
    }
    
    protected abstract void initSyncOrder();

    
    @Override
    protected AbstractDataProvider<HomeScreenData> createDataProvider(DataProviderListener<HomeScreenData> dataListener) {
        return null;
    }
    
    /**
     * Whether the no-connection popup was already shown, so it opens at most once.
     */
    public boolean isNetworkPopupShown() {
        return networkPopupShown;
    }

    public void setNetworkPopupShown(boolean networkPopupShown) {
        this.networkPopupShown = networkPopupShown;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }
    
    public boolean isDataFromServer() {
        return isDataFromServer;
    }

    public void setIsDataFromServer(boolean isDataFromServer) {
        this.isDataFromServer = isDataFromServer;
    }

    protected abstract void loadNext();
    
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    
    public HomeScreenData getCachedData() {
        return cachedData;
    }

    public void setCachedData(HomeScreenData cachedData) {
        this.cachedData = cachedData;
    }
    
    public boolean isStopped() {
        return isStopped;
    }

    public void setIsStopped(boolean isStopped) {
        this.isStopped = isStopped;
    }

    public List<HomeSyncType> getSyncOrder() {
        return syncOrder;
    }

    public void setSyncOrder(List<HomeSyncType> syncOrder) {
        this.syncOrder = syncOrder;
    }
    
    public HomeSyncStorage getHomeSyncStorage() {
        return homeSyncStorage;
    }
    
    /**
     * Out of sync once the elapsed time since the last stored sync reaches the timeout. Example:
     * lastSynced 1000, now 5000, timeout 4000 gives 4000 - 4000 = 0, so true; with timeout 4001 it
     * is 1, so false. A timeout of 0 or less is out of sync whenever lastSynced is not in the
     * future.
     */
    public boolean isOutOfSync(HomeSyncType type, long timeout) {
        long lastSynced = homeSyncStorage.getLastSynced(type);
        long nextSyncTime = timeout;
        long now = System.currentTimeMillis();
        boolean result = (nextSyncTime - (now - lastSynced) <= 0);
        LOGGER.debug("isOutOfSync: {}, nextSyncTime: {}", result, new Date(lastSynced + nextSyncTime));
        return result;
    }
    
    /**
     * Compares calendar days in the default time zone, not a 24-hour window.
     */
    public boolean wasSyncedToday(HomeSyncType type) {
        return DateUtils.isSameDay(new Date(), new Date(homeSyncStorage.getLastSynced(type)));
    }
    
    /**
     * Passing false only logs; the state is left for setDone, setCompleted or setError to
     * overwrite. Setting Loading does not call loadNext, because the step is still in progress.
     */
    protected void setLoading(boolean isLoading, HomeSyncType type) {
        LOGGER.debug("loading changed: {}, type: {}", isLoading, type);
        if (isLoading) {
            cachedData.setSyncState(type, HomeSyncState.Loading);
            notifyLoadingObservers();
        }
    }
    
    /**
     * Unlike setDone, leaves any earlier error and the server flag untouched before moving to the
     * next step.
     */
    protected void setCompleted(HomeSyncType type) {
        LOGGER.debug("setCompleted type: {}", type);
        cachedData.setSyncState(type, HomeSyncState.Completed);
        loadNext();
    }
    
    /**
     * Clears the step's previous error. The dirty and server flags are only ever raised here,
     * never lowered, so one server-backed step marks the whole result dirty.
     */
    protected void setDone(HomeSyncType type, boolean isDataFromServer) {
        LOGGER.debug("setDone type: {}, data from server: {}", type, isDataFromServer);
        cachedData.setSyncState(type, HomeSyncState.Done);
        cachedData.setError(type, null);
        if (isDataFromServer) {
            this.isDataFromServer = true;
            cachedData.setDirty(true);
        }
        loadNext();
    }       
    
    /**
     * The maintenance check looks at the throwable's cause, but the token check looks at the
     * throwable itself. Because they are an if/else pair, a cause of OpenApiV3Exception without an
     * error body skips both checks and keeps the caller's errorType.
     */
    protected void setError(HomeSyncType type, HomeSyncErrorType errorType, Throwable t) {
        if (t != null) {
            if (t.getCause() instanceof OpenApiV3Exception) {
                OpenApiV3Exception cause = (OpenApiV3Exception)t.getCause();
                if (cause.getResult() != null && cause.getResult().getError() != null) {
                    // Overrides whatever type the caller passed and keeps the server's error
                    // container so the UI can show it.
                    errorType = HomeSyncErrorType.ServerMaintenance;
                    cachedData.setMaintenanceError(cause.getResult().getError());
                } 
            } else if (t instanceof RefreshTokenException) {
                cachedData.setRefreshTokenFailed(true);
            }
        }
        LOGGER.debug("setError type: {}", type);
        cachedData.setSyncState(type, HomeSyncState.Error);     
        cachedData.setError(type, errorType);
        // An error does not halt the chain; loadNext still runs so later steps in syncOrder get
        // their turn.
        loadNext();
    }
    
    protected void setError(HomeSyncType type, HomeSyncErrorType errorType) {
        setError(type, errorType, null);
    }
    
    public ActivityObservable getLoadingStatusObservable() {
        return loadingStatusObservable;
    }
    
    public abstract void pause();
    
    /**
     * Rebuilds the order first, since a subclass may choose it from current conditions. loadNext
     * is only called when some step is still Idle; getAction also returns null while stopped, but
     * isStopped was just cleared.
     */
    public void resume() {
        initSyncOrder();
        LOGGER.debug("resume.");
        isStopped = false;
        HomeSyncType nextAction = getAction(HomeSyncState.Idle);
        if (nextAction != null) {
            loadNext();
        }
    }
    
    /**
     * The runnable reads cachedData and isDataFromServer when it runs, not when it is posted, so a
     * reset or later setDone in between is what observers see. It clears the server flag only
     * after delivery.
     */
    protected void notifyObservers() {
        notifyObserversRunnable = new Runnable() {

            @Override
            public void run() {
                notifyObserversOnNext(cachedData, isDataFromServer);
                setIsDataFromServer(false);
            }
        };
        notifyObserversHandler = new Handler(context.getMainLooper());
        notifyObserversHandler.post(notifyObserversRunnable);
    }

    /**
     * Posts the aggregate loading flag, true if any step is Loading, rather than the state of a
     * single type.
     */
    protected void notifyLoadingObservers() {
        notifyLoadingObserversRunnable = new Runnable() {

            @Override
            public void run() {
                loadingStatusObservable.notifyObserversOnNext(cachedData.isLoading());
            }
        };
        notifyLoadingObserversHandler = new Handler(context.getMainLooper());
        notifyLoadingObserversHandler.post(notifyLoadingObserversRunnable);
    }
    
    /**
     * Returns null when stopped or when no type in syncOrder is in the requested state. Example:
     * order [PlansData, UserTrainings] with PlansData Done and UserTrainings Idle makes
     * getAction(Idle) return UserTrainings.
     */
    protected HomeSyncType getAction(HomeSyncState actionType) {
        HomeSyncStates homeSyncStates = cachedData.getHomeSyncStates();
        HomeSyncType nextAction = null;
        if (!isStopped) {
            for (HomeSyncType t : syncOrder) {
                if (homeSyncStates.getSyncState(t) == actionType) {
                    nextAction = t;
                    break;
                }
            }
        }
        return nextAction;
    }
    
    /**
     * Removes the pending notify runnables held in the fields, so queued updates already waiting
     * on the main looper are dropped.
     */
    public void stop() {
        LOGGER.debug("stop");
        setIsStopped(true);
        if (notifyObserversHandler != null && notifyObserversRunnable != null) {
            notifyObserversHandler.removeCallbacks(notifyObserversRunnable);
        }
        if (notifyLoadingObserversHandler != null && notifyLoadingObserversRunnable != null) {
            notifyLoadingObserversHandler.removeCallbacks(notifyLoadingObserversRunnable);
        }
    }
    

    /**
     * Counts subscribers of the loading-status observable (see getObserverCount), not the data
     * observers, and pauses only when that count is zero.
     */
    public boolean  pauseWhenNoSubscribers() {
        boolean ret = false;
        int observerCount = getObserverCount();
        LOGGER.debug("pauseWhenNoSubscribers, observer count: {}", observerCount);
        if (observerCount == 0) {
            pause();
            ret = true;
        }

        return ret;
    }
    
    @Override
    public int  getObserverCount() {
        if (loadingStatusObservable != null) {
            return loadingStatusObservable.getObserverCount() ;
        }

        return 0;
    }


    public void initialize() {
    }
    
    /**
     * Flags are reset before registering, and all sync states go back to Idle after it, so the
     * next pass runs every step in syncOrder again.
     */
    public Disposable subscribe(Observer<HomeScreenData> observer, boolean forceLoad) {
        LOGGER.debug("subscribe force: {}", forceLoad);
        setIsStopped(false);
        setForceStart(forceLoad);
        setIsDataFromServer(false);
        Disposable disposable = super.subscribe(observer);
        getCachedData().resetSyncStates();
        return disposable;
    }
    
    public void handleDataChanged(HomeSyncType type) {
        // Defaults to also invalidating stored data; the two-argument form does nothing in this
        // class.
        handleDataChanged(type, true);
    };
    
    public void handleDataChanged(HomeSyncType type, boolean invalidateDb) {
        
    };

    public void resetCache(HomeSyncType type, boolean invalidateDb) {
            
    };
    
    public void reset() {
        // A fresh instance has every state Idle and every payload null, and pending notify
        // runnables will deliver this new object.
        setCachedData(new HomeScreenData());
    }

    public void setLanguageChanged(boolean languageChanged) {
        this.languageChanged = languageChanged;
    }

    protected LocalSettingsService getLocalSettingsService() {
        return localSettingsService;
    }
    
    public boolean isLanguageChanged() {
        return languageChanged;
    }

}
