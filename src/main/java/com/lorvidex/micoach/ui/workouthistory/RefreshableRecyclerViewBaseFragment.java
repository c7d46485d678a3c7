/*
 * Base fragment for a pull-to-refresh list backed by a lazily loading RecyclerView, with a status
 * panel for empty, downloading and error states. onViewCreated wires both swipe layouts to this
 * fragment, builds the recycler and its adapter, and sets the panel image supplied by the
 * subclass. Top refresh, bottom swipe and load-more all route into loadData. Subclasses supply the
 * lazy-load item, panel texts, image and sync notification id, and override loadData and
 * showLoading to fetch data. Observer disposables are shared with subclasses and are released,
 * along with notifications, in onDestroyView.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.BottomSwipeRefreshLayout;
import com.lorvidex.micoach.ui.RefreshableItemListBaseFragment;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadRecyclerAdapter;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class RefreshableRecyclerViewBaseFragment extends RoboFragment implements
                SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
        
        /** The Constant LOGGER. */
        protected static final Logger LOGGER = LoggerFactory.getLogger(RefreshableItemListBaseFragment.class);
        
        @Inject
        protected IntentFactory intentFactory;
        
        @Inject
        protected LocalSettingsService localSettingsService;
        
        @Inject
        protected TimeProvider timeProvider;
        
        /** The swipe refresh layout. */
        @InjectView(R.id.refrashable_list_pull_to_refresh)
        protected SwipeRefreshLayout swipeRefreshLayout;
        
        @InjectView(R.id.bottom_swipe_refresh_layout)
        protected BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

        
        /** The progress. */
        @InjectView(R.id.progress)
        protected AdidasProgressBar progress;
        
        @Inject
        public NetworkStatusService networkStatusService;
        
        @Inject
        protected LanguageCodeProvider languageCodeProvider;
        
        /** The empty page layout. */
        @InjectView(R.id.empty_page_ll)
        private LinearLayout empty_page_ll;
        
        @InjectView(R.id.empty_page_textView_down)
        private TextView empty_page_tv_down;
        
        @InjectView(R.id.empty_page_textView_up)
        private TextView empty_page_tv_up;
        
        @InjectView(R.id.empty_page_iv)
        private ImageView empty_page_iv;
        
        
        public enum EmptyPageType
        {
            Hide,
            Empty,
            Downloading,
            Error;
        }
        
        /**
         * These subscriptions are held by subclasses; dispose and removeDeleteDisposable clear
         * them and then null the fields.
         */
        protected Disposable disposableObserver;
        
        protected Disposable disposableActivityObserver;
        
        protected Disposable disposableDeleteObserver;
        
        protected Disposable disposableDeleteActivityObserver;
        
        /**
         * Sentinel for no error notification shown yet; onDestroyView still passes it to
         * clearNotification when no error was shown.
         */
        private static final int NO_NOTIFICATION_ID = -1;
        
        private int errorMessageNotificationId = NO_NOTIFICATION_ID;
        
        private RecyclerView recyclerView;
        
        private LazyLoadRecyclerAdapter recyclerAdapter;
        
        @Inject
        private AdidasNotificationManager adidasNotificationManager;
        
        /**
         * The method is final so every subclass uses the shared layout, which must contain the
         * view ids injected into the fields above.
         */
        @Override
        public final View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                final Bundle savedInstanceState )
        {
            return inflater.inflate( R.layout.fragment_refreshable_recycler_view, container, false );
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.app.Fragment#onDestroyView()
         */
        @Override
        public final void onDestroyView()
        {
            // Observers are released before the base teardown, and then both the last error
            // notification and the subclass's sync notification are removed so neither outlives
            // the view.
            dispose();
            super.onDestroyView();
            clearNotification( errorMessageNotificationId );
            clearNotification( getSyncNotificationResId() );
        }
        
        /**
         * Dispose.
         */
        protected void dispose()
        {
            // Clears the main pair of observers and then the delete pair through
            // removeDeleteDisposable, so an override that skips super leaves all four held.
            UIHelper.clearDisposable( disposableObserver, disposableActivityObserver );
            disposableObserver = null;
            disposableActivityObserver = null;
            removeDeleteDisposable();
        }
        
        /**
         * Releases only the delete observers and leaves the main observers untouched.
         */
        protected void removeDeleteDisposable()
        {
            UIHelper.clearDisposable( disposableDeleteObserver, disposableDeleteActivityObserver );
            disposableDeleteObserver = null;
            disposableDeleteActivityObserver = null;
        }
        
        /**
         * Shared entry point for the refresh paths: onRefresh passes (true, false) and onLoadMore
         * passes (true, true). The base version ignores isPullDown and only calls
         * showLoading(isTuneUp).
         */
        protected void loadData(final boolean isTuneUp, final boolean isPullDown)
        {
        		showLoading(isTuneUp);
        }
        
        protected final void showLoading( final boolean showProgress )
        {
            showLoading( showProgress, false );
        }
        
        /**
         * The base version ignores both flags and only stops the top refresh spinner; subclasses
         * override it to show progress.
         */
        protected void showLoading( final boolean showProgress, final boolean lagreProgress )
        {
            swipeRefreshLayout.setRefreshing( false );
        }
        
        /**
         * Both layouts call onRefresh, so a swipe on the bottom layout also ends in loadData(true,
         * false) rather than in onLoadMore.
         */
        protected final void initSwipeToRefreshLayout()
        {
            swipeRefreshLayout.setOnRefreshListener( this );
            bottomSwipeRefreshLayout.setOnRefreshListener( this );
        }
        
        /**
         * Show error notification.
         * 
         * @param errorMessage
         *            the error message
         */
        public void showErrorNotification( final String errorMessage )
        {
            // Only one error notification id is tracked, so the previous error is removed before
            // the new one's id is stored.
            clearNotification( errorMessageNotificationId );
            errorMessageNotificationId = adidasNotificationManager.show( AdidasNotificationType.ERROR, errorMessage,
                            4000L );
        }
        
        /**
         * Clear notification.
         * 
         * @param notificationToClear
         *            the notification to clear
         */
        public void clearNotification( final int notificationToClear )
        {
            adidasNotificationManager.removeNotification( notificationToClear, false );
        }
        
        /**
         * Unlike ActivityLoadingView.showMessage, this only toggles the panel and never hides the
         * list, and it reads the texts from the subclass getters each time a non-Hide state is
         * set.
         */
        public void setupEmptyPage(EmptyPageType emptyPageType)
        {
            switch (emptyPageType) {
            
            case Hide:
                empty_page_ll.setVisibility(View.GONE);
                break;
                
            case Empty:
                empty_page_ll.setVisibility(View.VISIBLE);
                empty_page_tv_up.setText(getEmptyPageTypeEmptyUpText());
                empty_page_tv_down.setText(getEmptyPageTypeEmptyDownText());
                break;

            case Downloading:
                empty_page_ll.setVisibility(View.VISIBLE);
                empty_page_tv_up.setText(getEmptyPageTypeDownloadingUpText());
                empty_page_tv_down.setText(getEmptyPageTypeDownloadingDownText());
                break;
                
            case Error:
                empty_page_ll.setVisibility(View.VISIBLE);
                empty_page_tv_up.setText(getEmptyPageTypeErrorUpText());
                empty_page_tv_down.setText(getEmptyPageTypeErrorDownText());
                break;


            default:
                break;
            }
        }
        /**
         * Gets the sync error notification text.
         * 
         * @return the sync error notification text
         */
        public String getSyncErrorEmptyNotificationText()
        {
            return getString( R.string.notification_manager_syncing_failed );
        }
        
        public String getSyncErrorNotificationText()
        {
            return getString( R.string.activity_tracker_messages_cant_sync_with_micoach_pull_down );
        }
        
        /*
         * (non-Javadoc)
         * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
         */
        @Override
        public void onRefresh()
        {
            loadData( true, false );
        }

		@Override
        public final void onLoadMore()
        {
            loadData(true, true);
        }
		
		/**
		 * The order matters here: the recycler and adapter are created in this method, so
		 * getAdapter returns non-null for any later setLoading call, and the panel image is set
		 * once rather than per state.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initSwipeToRefreshLayout();
			initRecyclerView();
            empty_page_iv.setImageResource(getCantSyncErrorImage());
		}
		
        private void initRecyclerView(){
            getRecyclerView();
        }
        
        /**
         * Builds the list lazily on the first call. It looks up recycler_view in the hosting
         * activity's view hierarchy, creates the adapter around the subclass's lazy-load item, and
         * attaches a vertical, non-reversed linear layout manager. Later calls return the cached
         * view.
         */
        public RecyclerView getRecyclerView(){
            if(this.recyclerView ==null){
                this.recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
                recyclerAdapter = new LazyLoadRecyclerAdapter(getLazyLoadItem());
                RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                recyclerView.setAdapter(recyclerAdapter);
            }
            return this.recyclerView;
        }

        /**
         * Returns null until getRecyclerView has run once, which onViewCreated ensures.
         */
        protected LazyLoadRecyclerAdapter getAdapter() {
            return recyclerAdapter;
        }

        /**
         * Forwards the flags to the adapter's lazy-load state, and needs the view created first
         * because the adapter is built in onViewCreated.
         */
        protected void setLoading(boolean enabled, boolean loadingFailed) {
            getAdapter().setLazyLoadInProgress(enabled, loadingFailed);
        }

        protected void setLoadingEnabled(boolean enabled) {
            getAdapter().setLazyLoadEnabled(enabled);
        }

        /**
         * Supplies the item the adapter uses for lazy loading, and is read once when the recycler
         * is first built.
         */
        protected abstract LazyLoadItem getLazyLoadItem();
        
        /**
         * The notification with this id is removed in onDestroyView.
         */
        protected abstract int getSyncNotificationResId();
        
        /**
         * Drawable id applied to the panel image once in onViewCreated.
         */
        protected abstract int getCantSyncErrorImage();
        
        /**
         * The six text getters feed setupEmptyPage, one up/down pair per non-Hide state.
         */
        protected abstract String getEmptyPageTypeEmptyUpText();
        
        protected abstract String getEmptyPageTypeEmptyDownText();
        
        protected abstract String getEmptyPageTypeDownloadingUpText();
        
        protected abstract String getEmptyPageTypeDownloadingDownText();
        
        protected abstract String getEmptyPageTypeErrorUpText();
        
        protected abstract String getEmptyPageTypeErrorDownText();
}
