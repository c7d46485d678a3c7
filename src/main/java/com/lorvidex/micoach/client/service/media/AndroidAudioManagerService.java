/*
 * Owns the lifetime of one AudioManager and a background handler thread. start gets the manager
 * from the context-scoped provider, runs it on its own thread, and starts a HandlerThread whose
 * looper backs the exposed Handler. stop cancels playback with termination, quits that looper and
 * drops both references. The remaining calls forward to the manager only when one exists.
 */
package com.lorvidex.micoach.client.service.media;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.inject.ContextScopedProvider;

/**
 * Service for the Narration audio feature interface
 * 
 */
@Singleton
public class AndroidAudioManagerService implements AudioManagerService {
    
    /** Audio Manager instance */
    private AudioManager audioManager;
    
    /** Audio Manager Handler instance */
    private Handler audioHandler;
    
    @Inject
    private Application context;
    
    @Inject
    private ContextScopedProvider<AudioManager> audioManagerProvider;
    
    @Override
    public void start() {
        // Repeated start calls do nothing while a manager exists.
        if (this.audioManager == null) {
            createAndStartAudioManager();
        }
    }
    
    @Override
    public void stop() {
        if (this.audioManager != null) {
            // Passing true ends the manager's run loop, so its thread exits.
            this.audioManager.cancelAllPlaying(true);
            this.audioHandler.getLooper().quit();
            this.audioManager = null;
            this.audioHandler = null;
        }
    }
    
    @Override
    public void restart() {
        stop();
        start();
    }
    
    @Override
    public void cancelPlaying() {
        if (this.audioManager != null) {
            // Passing false clears queued phrases but keeps the manager's thread alive.
            this.audioManager.cancelAllPlaying(false);
        }
    }
    
    @Override
    public AudioManager getAudioManager() {
        return audioManager;
    }
    
    @Override
    public void refresh() {
        if (audioManager != null) {
            audioManager.refreshNarrationFile();
        }
    }
    
    /**
     * Creates the AudioManager thread and starts it
     */
    private void createAndStartAudioManager() {
        this.audioManager = this.audioManagerProvider.get(context);
        Thread audioManagerThread = new Thread(audioManager);
        
        HandlerThread handlerThread = new HandlerThread("AudioManagerHandler");
        handlerThread.start();
        
        this.audioHandler = new Handler(handlerThread.getLooper());
        
        audioManagerThread.setName("AudioManager-" + audioManagerThread.getId());
        audioManagerThread.start();
    }
    
    @Override
    public Handler getAudioHandler() {
        // A missing handler triggers restart, which rebuilds the manager and handler together, so
        // the result is non-null.
        if (audioHandler == null) {
            restart();
        }
        
        return audioHandler;
    }
}
