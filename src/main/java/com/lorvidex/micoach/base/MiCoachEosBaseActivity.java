/*
 * Registers the screen as an ApplicationState listener only between onResume and onPause, and
 * subscribes to the migration config service on each resume. When the app comes to the foreground,
 * it reads the current migration config item and shows the EOS page if the item asks for it. The
 * other listener callbacks do nothing.
 */
package com.lorvidex.micoach.base;

import android.app.Activity;

import com.lorvidex.micoach.base.listeners.ApplicationStateListener;
import com.lorvidex.micoach.client.service.migration.MigrationConfigItem;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.google.inject.Inject;

/**
 * Screen without the shared toolbar that, when the app comes to the foreground, shows the EOS page
 * if the migration config asks for it. Same rules as AdidasEosToolbarActivity.
 */
public abstract class MiCoachEosBaseActivity extends MiCoachBaseActivity
        implements ApplicationStateListener
{

    @Inject
    public MigrationConfigService migrationConfigService;

    @Override
    protected void onResume()
    {
        // Added before super.onResume, which reports this activity to ApplicationState, so the
        // listener is in place before that report.
        ApplicationState.getInstance().addListener( this, true );
        super.onResume();

        // A new handler is passed on every resume.
        migrationConfigService.subscribe( new SimpleServerCommStatusHandler() );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Removed on pause, so only the screen in front reacts to foreground changes.
        ApplicationState.getInstance().removeListener( this );
    }

    @Override
    public void onApplicationInForeground()
    {
        MigrationConfigItem migrationConfigItem = migrationConfigService.getMigrationConfigItem();
        if( migrationConfigItem.isShowEOSPage() )
        {
            migrationConfigService.showEosPage( migrationConfigItem );
        }
    }

    @Override
    public void onHomeActivityStarted()
    {
    }

    @Override
    public void onApplicationInBackground()
    {
    }

    @Override
    public void onCurrentVisibleActivity( Activity activity )
    {
    }
}
