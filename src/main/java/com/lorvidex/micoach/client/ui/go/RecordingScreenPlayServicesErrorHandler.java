package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class RecordingScreenPlayServicesErrorHandler
{
    /**
     * Request code passed to the Play services error dialog; the activity gets it back in
     * onActivityResult when the dialog's resolution returns.
     */
    public static final int PLAY_SERVICES_DIALOG_REQUEST = 555;
    
    /**
     * Shows a dialog when the library provides one: the real Play services error if there is one,
     * otherwise an invalid-service error. The activity finishes on dismiss only when
     * shouldFinishActivity is set; with no dialog it finishes at once when that flag is set.
     */
    public void handle( final Activity activity, int reportedErrorCode, final boolean shouldFinishActivity )
    {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( activity );
        
        if( errorCode != ConnectionResult.SUCCESS )
        {
            handlePlayServicesError( activity, errorCode, shouldFinishActivity );
        }
        else
        {
            handleUnknownError( activity, shouldFinishActivity );
        }
    }

    private void handlePlayServicesError( final Activity activity, int errorCode, final boolean shouldFinishActivity )
    {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog( errorCode, activity,
            PLAY_SERVICES_DIALOG_REQUEST );
        
        if( errorDialog == null )
        {
            if( shouldFinishActivity )
            {
                activity.finish();
            }
            return;
        }
        
        // Finishing is deferred to dismissal so the user sees the dialog before the activity
        // closes.
        errorDialog.setOnDismissListener( new DialogInterface.OnDismissListener()
        {
            
            @Override
            public void onDismiss( DialogInterface dialog )
            {
                if( shouldFinishActivity )
                {
                    activity.finish();
                }
            }
        } );
        
        errorDialog.show();
    }

    private void handleUnknownError( Activity activity, boolean shouldFinishActivity )
    {
        // Play services report no error here, so the error is shown as an invalid service.
        handlePlayServicesError( activity, ConnectionResult.SERVICE_INVALID, shouldFinishActivity );
    }
}
