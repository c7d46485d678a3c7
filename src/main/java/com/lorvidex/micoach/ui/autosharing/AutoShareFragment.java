/*
 * Shows the auto-sharing sites split into a connected and a not-connected section, each with its
 * own header, and lets the user open a connected site or start connecting a new one. The list is
 * drawn from AutoSharePreferences on every resume. A download task refreshes it on the first
 * start, whenever the preferences are dirty, and after the connect screen returns canceled. The
 * downloadAutoSharingPrefsTask field holds the task in flight; its handler clears the field, hides
 * the loader and either redraws the list or shows an error, and onDestroy cancels it.
 */
package com.lorvidex.micoach.ui.autosharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.AutoSharingV3MultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class AutoShareFragment extends MiCoachBaseFragment
{
    /**
     * Request code for the connect screen started from the item click listener; onActivityResult
     * reacts only to this code.
     */
    private static final int REQ_CODE_CONNECT = 12345;

    public static final String TAG = "AutoShareFragment";
    
    @InjectView( R.id.progress_bar )
    private AdidasProgressBar progressBar;
    
    @InjectView( R.id.auto_sharing_connected_label )
    private LinearLayout connectedHeader;
    
    @InjectView( R.id.auto_sharing_not_connected_label )
    private LinearLayout notConnectedHeader;
    
    @InjectView( R.id.auto_sharing_connected )
    private LinearLayout connectedContainer;
    
    @InjectView( R.id.auto_sharing_not_connected )
    private LinearLayout notConnectedContainer;
    
    @Inject
    private AutoShareHelper autoShareHelper;
    
    @Inject
    private NetworkStatusService networkStatusService;
    
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    
    @Inject
    private AutoSharePreferences autoSharePreferences;
    
    /**
     * Task currently downloading preferences, or null when none is running; startSync replaces it,
     * and both its handler and destroyDownloadTask set it back to null.
     */
    private AutoSharingV3MultiTask downloadAutoSharingPrefsTask;
    
    /**
     * Set on the first onStart, so later starts sync only when the preferences are dirty; it lasts
     * as long as this fragment instance.
     */
    private boolean initialSync;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_auto_share, container, false );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Draws the stored list right away, before any sync finishes, so returning to the screen
        // shows the last known state.
        setElements( autoSharePreferences.get( ) );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        // Cancels any download still in flight before the fragment goes away.
        destroyDownloadTask( );
        
        super.onDestroy();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The first start always syncs; later starts sync only if setDirty was called, for example
        // by onActivityResult after a canceled connect flow.
        if ( !initialSync || autoSharePreferences.isDirty( ) )
        {
            initialSync = true;
            startSync( );
        }
    }
    
    /**
     * Destroys the download task.
     */
    private void destroyDownloadTask()
    {
        if ( null != downloadAutoSharingPrefsTask )
        {
            downloadAutoSharingPrefsTask.cancel( true );
        }
        downloadAutoSharingPrefsTask = null;
    }
    
    /**
     * Shows or hides loader.
     * 
     * @param show - true to show the loader, false to hide it
     */
    private void showLoading( boolean show )
    {
        if ( show )
        {
            progressBar.show( );
        }
        else
        {
            progressBar.hide( );
        }
    }
    
    /**
     * Shows an error message.
     * 
     * @param errorCode - id of the notification
     * @param errorThrowable - cause of the error
     */
    private void showError( int errorCode, Throwable errorThrowable )
    {
        // Passes both the network and the general error text, with the throwable, to
        // OnErrorMessageMapper, which returns the message; errorCode is passed along as the
        // notification id.
        String errorMessage = OnErrorMessageMapper.getOnErrorString( getApplicationContext( ),
                getString( R.string.network_error_alert_message ),
                getString( R.string.general_error_message ), errorThrowable );
        adidasNotificationManager.showUnique( AdidasNotificationType.ERROR, errorMessage, errorCode );
    }
    
    /**
     * Starts downloading the auto-sharing preferences, if online.
     */
    private void startSync()
    {
        // When offline nothing happens: no loader, no task and no error, and the views keep the
        // stored list.
        if ( networkStatusService.isOnline( getActivity( ) ) )
        {
            showLoading( true );
            // Cancels a previous task first so the field tracks only one download at a time.
            destroyDownloadTask( );
            downloadAutoSharingPrefsTask =
                    new AutoSharingV3MultiTask( getApplicationContext( ), createTaskHandler( ), null );
            downloadAutoSharingPrefsTask.execute( );
        }
    }
    
    /**
     * Creates a simple handler for the main task.
     * 
     * @return SimpleServerCommStatusHandler
     */
    private SimpleServerCommStatusHandler createTaskHandler()
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                // Clearing the field first keeps destroyDownloadTask from cancelling a task that
                // has already finished.
                downloadAutoSharingPrefsTask = null;
                // Redraws from autoSharePreferences rather than from result, so the list shown
                // comes from the preferences store.
                setElements( autoSharePreferences.get( ) );
                showLoading( false );
            }
            
            @Override
            public void onError( int errorCode, Throwable errorThrowable )
            {
                downloadAutoSharingPrefsTask = null;
                // The loader is hidden before the error is shown, and the list drawn earlier is
                // left unchanged.
                showLoading( false );
                showError( errorCode, errorThrowable );
            }
        };
    }
    /**
     * Sets elements into views.
     * 
     * @param listOfItems - list of {@link AutoShareModel}
     */
    private void setElements( List<AutoShareModel> listOfItems )
    {
        // A null list leaves every view as it was.
        if ( listOfItems != null )
        {
            // Both containers are emptied first so repeated calls from onResume and sync success
            // do not stack duplicate rows.
            connectedContainer.removeAllViews( );
            notConnectedContainer.removeAllViews( );

            // Filters the passed list in place, so the caller's list object loses those entries
            // too.
            removeForbiddenItems( listOfItems );
            
            for ( AutoShareModel item: listOfItems )
            {
                addItem( item );
            }
            
            // A section and its header are hidden when the section has no items; an empty list
            // hides all four views.
            connectedContainer.setVisibility( hasConnected( listOfItems ) ? View.VISIBLE : View.GONE );
            connectedHeader.setVisibility( hasConnected( listOfItems ) ? View.VISIBLE : View.GONE );
            notConnectedContainer.setVisibility( hasNotConnected( listOfItems ) ? View.VISIBLE : View.GONE );
            notConnectedHeader.setVisibility( hasNotConnected( listOfItems ) ? View.VISIBLE : View.GONE );
        }
    }
    
    /**
     * Adds an item to the view.
     * 
     * @param item - item to be added
     */
    private void addItem( AutoShareModel item )
    {
        // Routes each item to one section by isConnected, the same test that hasConnected and
        // hasNotConnected use for visibility.
        if ( item.isConnected( ) )
        {
            connectedContainer.addView( createView( item, connectedContainer ) );
        }
        else
        {
            notConnectedContainer.addView( createView( item, notConnectedContainer ) );
        }
    }

    /**
     * Becomes true if the given list has at least one connected item.
     * 
     * @param listOfItems - list of items
     * @return true if the given list has at least one connected item
     */
    private boolean hasConnected( List<AutoShareModel> listOfItems )
    {
        boolean ret = false;
        
        // Scans the whole list without stopping early; an empty list returns false.
        for ( AutoShareModel item : listOfItems )
        {
            if ( item.isConnected( ) )
            {
                ret = true;
            }
        }
        
        return ret;
    }

    /**
     * Becomes true if the given list has at least one not connected item.
     * 
     * @param listOfItems - list of items
     * @return true if the given list has at least one not connected item
     */
    private boolean hasNotConnected( List<AutoShareModel> listOfItems )
    {
        boolean ret = false;
        
        for ( AutoShareModel item : listOfItems )
        {
            if ( !item.isConnected( ) )
            {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Creates a view for item.
     * 
     * @param item - item
     * @param parent - parent view
     * @return {@link View}
     */
    private View createView( AutoShareModel item, ViewGroup parent )
    {
        // attachToRoot is false because addItem adds the view itself; the parent is still passed
        // so the item layout's layout parameters are applied.
        View view =
                LayoutInflater.from( getActivity( ) ).inflate( R.layout.item_auto_share, parent, false );
        
        LinearLayout container = ( LinearLayout) view.findViewById( R.id.auto_share_item_container );
        ImageView icon = ( ImageView ) view.findViewById( R.id.auto_share_item_icon );
        TextView label = ( TextView ) view.findViewById( R.id.auto_share_item_label );
        
        icon.setImageResource( autoShareHelper.getIconResId( item ) );
        label.setText( autoShareHelper.getLabelResId( item ) );
        
        // The listener is set on the inner container, so only taps on that container open the
        // item.
        container.setOnClickListener( createItemClickListener( item ) );
        
        return view;
    }
    
    /**
     * Creates a click listener for an item.
     * 
     * @param item - {@link AutoShareModel}
     * @return {@link View.OnClickListener}
     */
    private View.OnClickListener createItemClickListener( final AutoShareModel item )
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connected items open their account screen directly, with no network check.
                if ( item.isConnected( ) )
                {
                    ConnectedAccountActivity.open( getActivity( ), item );
                }
                else
                {
                    // Connecting a new account needs the network; when offline, a tap only shows
                    // the network error notification.
                    if ( networkStatusService.isOnline( getActivity( ) ) )
                    {
                        Intent intent = NewAccountActivity.createIntent( getActivity( ), item );
                        startActivityForResult( intent, REQ_CODE_CONNECT );
                    }
                    else
                    {
                        adidasNotificationManager.showUnique( AdidasNotificationType.ERROR,
                                R.string.network_error_alert_message );
                    }
                }
            }
        };
    }
    
    private boolean isMiCoach( AutoShareModel item )
    {
        // Matches the site id exactly and case-sensitively; a null item is never treated as a
        // match.
        return item != null && "miCoach".equals( item.getSiteId( ) );
    }
    
    private boolean isGramin( AutoShareModel item )
    {
        return item != null && "garmin".equals( item.getSiteId( ) );
    }
    
    /**
     * Removes forbidden items from list.
     * 
     * @param listOfItems - list of {@link AutoShareModel}
     */
    private void removeForbiddenItems( List<AutoShareModel> listOfItems )
    {
        if ( listOfItems != null && !listOfItems.isEmpty( ) )
        {
            // Walks from the end so removing by index never shifts an item not yet visited; for
            // [a, miCoach, b], i=2 keeps b, i=1 removes miCoach, and i=0 keeps a.
            for ( int i = ( listOfItems.size( ) - 1 ); i >= 0; i-- )
            {
                AutoShareModel item = listOfItems.get( i );
                
                if ( isMiCoach( item ) || isGramin( item ) )
                {
                   listOfItems.remove( i );
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        
        switch( requestCode )
        {
        case REQ_CODE_CONNECT:
            // Only a canceled result triggers a refresh: the preferences are marked dirty and a
            // sync starts, and if that sync is skipped while offline, the dirty flag makes the
            // next onStart sync.
            if ( resultCode == Activity.RESULT_CANCELED )
            {
                autoSharePreferences.setDirty( );
                startSync( );
            }
            break;
            
        default:
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getScreenFlurryId()
    {
        return "Sharing Screen";
    }
}
