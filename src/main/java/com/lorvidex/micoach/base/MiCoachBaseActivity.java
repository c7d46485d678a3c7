package com.lorvidex.micoach.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.context.event.OnConfigurationChangedEvent;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.context.event.OnStartEvent;
import roboguice.event.EventManager;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * Base of the app's AppCompat screens. It is a RoboGuice context: members are injected in onCreate
 * and views in onContentChanged, the way RoboGuice's own activities do it. It reports the screen
 * to {@link ApplicationState} and to Flurry, and can colour the status bar with the theme accent.
 */
public abstract class MiCoachBaseActivity extends AppCompatActivity implements RoboContext
{

    protected EventManager eventManager;

    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    /**
     * While true, onContentChanged skips view injection. Subclasses that build their content in
     * several steps set it and call onContentChanged themselves once all views exist.
     */
    protected boolean ignoreInjectViews = false;

    @Inject
    protected FlurryUtil flurryUtil;

    private boolean accentStatusBarEnabled;

    private Integer defaultStatusBarColor;

    /**
     * Held here because AdidasTheme keeps its listeners only weakly.
     */
    private final ThemeChangeListener statusBarThemeListener = new ThemeChangeListener() {

        @Override
        public void themeChanged()
        {
            applyStatusBarColor();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        final RoboInjector injector = RoboGuice.getInjector( this );
        eventManager = injector.getInstance( EventManager.class );
        injector.injectMembersWithoutViews( this );
        super.onCreate( savedInstanceState );
        if( savedInstanceState != null )
        {
            ApplicationState.getInstance().restoreInstance( savedInstanceState );
        }
        eventManager.fire( new OnCreateEvent<MiCoachBaseActivity>( this, savedInstanceState ) );
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        if( !ignoreInjectViews )
        {
            RoboGuice.getInjector( this ).injectViewMembers( this );
            eventManager.fire( new OnContentChangedEvent( this ) );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        eventManager.fire( new OnStartEvent<MiCoachBaseActivity>( this ) );
        String screenId = getScreenFlurryId();
        if( screenId != null )
        {
            flurryUtil.logEvent( screenId );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ApplicationState.getInstance().onResume( this );
        eventManager.fire( new OnResumeEvent( this ) );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ApplicationState.getInstance().onPause( this );
        eventManager.fire( new OnPauseEvent( this ) );
    }

    @Override
    protected void onStop()
    {
        try
        {
            eventManager.fire( new OnStopEvent( this ) );
        }
        finally
        {
            super.onStop();
            ApplicationState.getInstance().onStop();
        }
    }

    @Override
    protected void onDestroy()
    {
        AdidasTheme.removeThemeChangeListener( statusBarThemeListener );
        try
        {
            eventManager.fire( new OnDestroyEvent<MiCoachBaseActivity>( this ) );
        }
        finally
        {
            try
            {
                RoboGuice.destroyInjector( this );
            }
            finally
            {
                super.onDestroy();
                ApplicationState.getInstance().onDestroy( this );
            }
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        ApplicationState.getInstance().saveInstance( outState );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        final Configuration currentConfig = getResources().getConfiguration();
        super.onConfigurationChanged( newConfig );
        eventManager.fire( new OnConfigurationChangedEvent<MiCoachBaseActivity>( this, currentConfig, newConfig ) );
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap()
    {
        return scopedObjects;
    }

    /**
     * Name of the screen for Flurry, logged each time the screen starts; null logs nothing.
     */
    protected String getScreenFlurryId()
    {
        return null;
    }

    /**
     * With true the status bar takes the theme accent colour and follows theme changes; with false
     * it gets back the colour it had before.
     */
    protected void enableAccentStatusBar( boolean enable )
    {
        accentStatusBarEnabled = enable;
        if( enable )
        {
            AdidasTheme.addThemeChangeListener( statusBarThemeListener );
        }
        else
        {
            AdidasTheme.removeThemeChangeListener( statusBarThemeListener );
        }
        applyStatusBarColor();
    }

    private void applyStatusBarColor()
    {
        Window window = getWindow();
        if( defaultStatusBarColor == null )
        {
            defaultStatusBarColor = window.getStatusBarColor();
        }
        if( accentStatusBarEnabled )
        {
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( darken( AdidasTheme.accentColor ) );
        }
        else
        {
            window.setStatusBarColor( defaultStatusBarColor );
        }
    }

    /**
     * The status bar is drawn a shade darker than the accent, as material status bars are.
     */
    private static int darken( int color )
    {
        float[] hsv = new float[3];
        Color.colorToHSV( color, hsv );
        hsv[2] *= 0.8f;
        return Color.HSVToColor( Color.alpha( color ), hsv );
    }
}
