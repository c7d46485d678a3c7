/*
 * Listens for telephony call-state changes and tells an audio manager whether the phone is ringing
 * or off-hook. After construction, init() registers this listener with the TelephonyManager for
 * call-state events, and destroy() unregisters it by listening for nothing. Each callback turns
 * the state into a boolean and passes it to the audio manager given through setAudioManager, if
 * one is set. Any exception from the audio manager is logged as a warning and not rethrown.
 */
package com.lorvidex.micoach.client.service.android.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorvidex.micoach.client.service.media.AudioManager;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMyPhoneStateListener extends PhoneStateListener
{

    /**
     * Off-hook and ringing count as in use; idle and any other state map to false.
     */
    private static final Integer[] PHONE_IN_USE_STATES = new Integer[] { 
        TelephonyManager.CALL_STATE_OFFHOOK,
        TelephonyManager.CALL_STATE_RINGING
    };

    private Context context;

    private Logger logger = LoggerFactory.getLogger( getClass() );
    
    private AudioManager audioManager;

    /**
     * Class constructor
     * 
     * @param context
     *            the context
     */
    @Inject
    public CMyPhoneStateListener( Context context )
    {
        super();

        // Keeps the application context, which the system service lookup in doListen later uses.
        this.context = context.getApplicationContext();

        Log.init( context.getApplicationContext() );
        
        logger.debug("Created phone state listener.");
    }
    
    public void init()
    {
    	logger.debug("Starting phone state listener.");
    	
    	doListen( PhoneStateListener.LISTEN_CALL_STATE );
    }

    /**
     * Both subscribe and unsubscribe go through this one listen call; only the event mask differs.
     */
    private void doListen( int listenCallState )
    {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );

        tm.listen( this, listenCallState );

    }

    public void destroy()
    {
    	logger.debug("Destroying phone state listener.");
    	
    	doListen( PhoneStateListener.LISTEN_NONE );
    }

    /**
     * A callback invoked when device call state changes. {@inheritDoc}
     */
    @Override
    public void onCallStateChanged( int state, String incomingNumber )
    {
    	logger.debug("Phone state changed to {}. Processing...", state);
    	
        boolean inPhoneCallOrRinging = isPhoneInUse( state );

        try
        {
        	// Until setAudioManager has been called, state changes are logged and otherwise
        	// dropped.
        	if(audioManager != null)
        	{
        		logger.debug("Setting phone state to call or ringing: {}.", inPhoneCallOrRinging);
        		
        		audioManager.setInPhoneCallOrRinging(inPhoneCallOrRinging);
        	}
        }
        catch( Exception ex )
        {
        	logger.warn("Error processing phone state change.", ex);
        }
    }

    private boolean isPhoneInUse( int state )
    {
        // The int state is autoboxed to Integer, so contains matches it by equals against the
        // boxed constants.
        return Arrays.asList(PHONE_IN_USE_STATES).contains(state);
    }
    
    public void setAudioManager(AudioManager audioManager)
    {
    	this.audioManager = audioManager;
    }
    
}
