/*
 * Base for the app's screens. It swallows headset and media transport keys on both key down and
 * key up, so they never reach default handling. During creation it initializes logging and the
 * injected client, and finishes the screen if client initialization throws.
 */
package com.lorvidex.micoach.client.ui.common;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorvidex.micoach.client.Client;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;

/**
 * The class extends default activity with common features Common for all screens.
 */
public class BaseActivity extends RoboActivity {

    @Inject
    private Client client;
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled: these seven key codes are consumed, and every
        // other key goes to the default handling.
        switch(keyCode) { 
            case KeyEvent.KEYCODE_HEADSETHOOK: 
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
            case KeyEvent.KEYCODE_MEDIA_STOP: 
            case KeyEvent.KEYCODE_MEDIA_NEXT: 
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: 
            case KeyEvent.KEYCODE_MEDIA_REWIND: 
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
                return true; 
            default: 
                return super.onKeyDown(keyCode, event); 
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown, so the matching key-up events are consumed as well.
        switch(keyCode) { 
            case KeyEvent.KEYCODE_HEADSETHOOK: 
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
            case KeyEvent.KEYCODE_MEDIA_STOP: 
            case KeyEvent.KEYCODE_MEDIA_NEXT: 
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: 
            case KeyEvent.KEYCODE_MEDIA_REWIND: 
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
                return true; 
            default: 
                return super.onKeyUp(keyCode, event); 
        }
    }
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because RoboActivity performs field injection there, so
        // client is set before it is used below.
        super.onCreate(savedInstanceState);
        Log.init(getApplicationContext());

        // Any Throwable, including errors, is logged and closes the screen; finish() does not
        // return, so the rest of onCreate still runs.
        try {
            client.initialize();
        } catch (Throwable e) {
            logger.error("Can not initialize client.", e);
            finish();
        }
        
        // Hardware volume keys on this screen then adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

 
    @Override
    protected void onDestroy() {
       
        super.onDestroy();
    }
}
