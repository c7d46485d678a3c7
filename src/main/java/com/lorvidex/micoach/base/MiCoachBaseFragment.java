package com.lorvidex.micoach.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.search.batelli.PairDeviceBluetoothHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasProgressBarListener;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbar;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Base of the app's fragments: RoboGuice injection, Flurry screen logging, the paused state, and
 * access to the hosting activity's toolbar and progress bar.
 */
public class MiCoachBaseFragment extends RoboFragment
{

    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 0x0B7E;

    @Inject
    protected FlurryUtil flurryUtil;

    @Inject
    protected LocalSettingsService localSettingsService;

    private boolean paused;

    private boolean bluetoothRequested;

    @Override
    public void onStart()
    {
        super.onStart();
        String screenId = getScreenFlurryId();
        if( screenId != null )
        {
            flurryUtil.logEvent( screenId );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        // Screens that work with sensors ask once to switch Bluetooth on when it is off.
        if( checkForBluetooth() && !wasBluetoothRequested()
            && !PairDeviceBluetoothHelper.checkBluetoothEnabled( getActivity() ) )
        {
            askForBluetooth();
        }
    }

    /**
     * Whether this screen asks to switch Bluetooth on when it is shown with Bluetooth off.
     */
    protected boolean checkForBluetooth()
    {
        return false;
    }

    protected boolean wasBluetoothRequested()
    {
        return bluetoothRequested;
    }

    /**
     * Shows the system dialog that asks to switch Bluetooth on; it is shown once per fragment.
     */
    protected void askForBluetooth()
    {
        bluetoothRequested = true;
        startActivityForResult( PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent(), REQUEST_CODE_ENABLE_BLUETOOTH );
    }

    @Override
    public void onPause()
    {
        paused = true;
        super.onPause();
    }

    /**
     * True from onPause until the next onResume.
     */
    protected boolean isPaused()
    {
        return paused;
    }

    /**
     * Name of the screen for Flurry, logged each time the fragment starts; null logs nothing.
     */
    protected String getScreenFlurryId()
    {
        return null;
    }

    /**
     * Only valid while the fragment is attached.
     */
    protected Context getApplicationContext()
    {
        return getActivity().getApplicationContext();
    }

    /**
     * Shows or hides the progress bar of the hosting activity, when it has one.
     */
    protected void showProgress( boolean show )
    {
        if( getActivity() instanceof AdidasProgressBarListener )
        {
            ( (AdidasProgressBarListener) getActivity() ).showProgress( show );
        }
    }

    protected boolean isProgressBarShown()
    {
        return getActivity() instanceof AdidasProgressBarListener
            && ( (AdidasProgressBarListener) getActivity() ).isProgressShown();
    }

    /**
     * Title shown for this fragment when it is the current page of its host.
     */
    public int getTitleResId()
    {
        return 0;
    }

    /**
     * Subtitle shown for this fragment, or {@link AdidasToolbar#NO_SUBTITLE_RES_ID}.
     */
    public int getSubTitleResId()
    {
        return AdidasToolbar.NO_SUBTITLE_RES_ID;
    }

    /**
     * The toolbar of the hosting screen when it is an {@link AdidasToolbar}, else null.
     */
    protected AdidasToolbar getToolbar()
    {
        FragmentActivity activity = getActivity();
        if( activity == null )
        {
            return null;
        }
        View toolbar = activity.findViewById( R.id.toolbar );
        return toolbar instanceof AdidasToolbar ? (AdidasToolbar) toolbar : null;
    }

    protected void setTitle( int titleResId )
    {
        AdidasToolbar toolbar = getToolbar();
        if( toolbar != null )
        {
            toolbar.setTitle( titleResId );
        }
        else if( getActivity() != null )
        {
            getActivity().setTitle( titleResId );
        }
    }

    protected void setTitle( CharSequence title )
    {
        AdidasToolbar toolbar = getToolbar();
        if( toolbar != null )
        {
            toolbar.setTitle( title );
        }
        else if( getActivity() != null )
        {
            getActivity().setTitle( title );
        }
    }

    protected void setSubTitle( int subTitleResId )
    {
        AdidasToolbar toolbar = getToolbar();
        if( toolbar != null )
        {
            toolbar.setSubtitle( subTitleResId );
        }
        else if( getActivity() instanceof AppCompatActivity )
        {
            ActionBar actionBar = ( (AppCompatActivity) getActivity() ).getSupportActionBar();
            if( actionBar != null )
            {
                actionBar.setSubtitle( subTitleResId == AdidasToolbar.NO_SUBTITLE_RES_ID ? null : getString( subTitleResId ) );
            }
        }
    }
}
