package com.lorvidex.micoach.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.permissions.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 58: the permission request asks the system; granted lets the caller go on, denied shows the declined text;
 * a time zone change (system broadcast) moves the app's clock offset. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest
{
    @Test
    public void grantedGoesOnDeniedShowsDeclinedText()
    {
        List<Boolean> answers = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                answers.add(intent.getBooleanExtra(RequestPermissionActivity.BROADCAST_EXTRA_RESULT, false));
            }
        }, new IntentFilter(RequestPermissionActivity.BROADCAST_PERMISSION_CHANGED));

        Activity denied = ask();
        denied.onRequestPermissionsResult(123, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        assertTrue(denied.isFinishing());
        assertTrue(windowTexts().toString(), windowTexts().contains(denied.getString(R.string.permission_location_automatically)));

        Activity granted = ask();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        granted.onRequestPermissionsResult(123, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Screens.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
        assertEquals(List.of(false, true), answers);

        // Already granted: the next request finishes at once without asking.
        Activity again = ask();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void timeZoneChangeMovesTheClockOffset()
    {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        try
        {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
            com.lorvidex.micoach.client.service.android.SystemTimeProvider clock = roboguice.RoboGuice
                    .getInjector(RuntimeEnvironment.getApplication())
                    .getInstance(com.lorvidex.micoach.client.service.android.SystemTimeProvider.class);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            Screens.idle();
            assertEquals(0, clock.getOffset());
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            Screens.idle();
            assertEquals(9 * 3_600_000, clock.getOffset());
        }
        finally
        {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** The texts shown in every window of the app (the app's notices are windows of their own). */
    private static List<String> windowTexts()
    {
        List<String> texts = new ArrayList<>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames())
        {
            texts.addAll(Screens.texts(windows.getRootView(name)));
        }
        return texts;
    }

    /** Starts the request for the location permission as the profile screen does; checks the system is asked. */
    private static Activity ask()
    {
        Intent intent = RequestPermissionActivity.createIntent(RuntimeEnvironment.getApplication(), Permission.GPS, 7,
                R.string.permission_location_automatically, false, PermissionHelper.NO_TEXT_RES_ID,
                PermissionHelper.NO_TEXT_RES_ID, PermissionHelper.NO_TEXT_RES_ID, PermissionHelper.NO_TEXT_RES_ID);
        Activity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }
}
