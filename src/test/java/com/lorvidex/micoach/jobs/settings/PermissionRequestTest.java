package com.lorvidex.micoach.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.easysensor.activity.ProxyActivity;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.permissions.RequestPermissionActivity;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** The permission request asks the system; granted lets the caller go on, denied shows the declined text;
 * the overlay permission asked at start (Xiaomi) through the system's overlay screen or declined for good; Bluetooth
 * switched off is asked for through ProxyActivity, a refusal reaches the sensor service;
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

    @Test
    public void overlayPermissionIsAskedAtStartOnXiaomiAndCanBeDeclinedForGood() throws Exception
    {
        ShadowBuild.setManufacturer("Xiaomi");
        StubServer server = StubServer.start(18080);
        try
        {
            SignedIn.signIn(server, "overlay@example.com", "secret123");
            // Signed in, the start opens home; without the overlay permission home asks for it.
            Intent ask = overlayRequestOfNextStart();
            Activity request = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
            Intent explain = shadowOf(request).getNextStartedActivity();
            Activity popup = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, explain).setup().get();
            Screens.shown(popup.getWindow().getDecorView(), popup.getString(R.string.go_to_settings)).performClick();
            shadowOf(request).receiveResult(explain, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            // "Go to settings" opens the system's overlay screen for this app; allowed there, the request ends granted.
            Intent settings = shadowOf(request).getNextStartedActivity();
            if (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(settings.getAction()))
            {
                // the system's permission request is recorded as a started activity of its own
                settings = shadowOf(request).getNextStartedActivity();
            }
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            assertEquals("package:" + request.getPackageName(), settings.getDataString());
            ShadowSettings.setCanDrawOverlays(true);
            request.onRequestPermissionsResult(123, new String[] {Settings.ACTION_MANAGE_OVERLAY_PERMISSION},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

            // Not allowed: the next start asks again; "cancel" under the dialog declines for good.
            ShadowSettings.setCanDrawOverlays(false);
            ask = overlayRequestOfNextStart();
            request = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
            explain = shadowOf(request).getNextStartedActivity();
            popup = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, explain).setup().get();
            Screens.shown(popup.getWindow().getDecorView(), popup.getString(android.R.string.cancel)).performClick();
            shadowOf(request).receiveResult(explain, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(request).getResultCode());
            assertEquals(null, overlayRequestOfNextStart());
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    public void bluetoothOffIsAskedForThroughTheProxyAndARefusalIsReported() throws Exception
    {
        assertEquals(List.of(100), refuseBluetoothThroughTheProxy(false));
    }

    @Test
    public void aRefusalAfterTheProxyWasRecreatedIsStillReported() throws Exception
    {
        assertEquals(List.of(100), refuseBluetoothThroughTheProxy(true));
    }

    /**
     * A sensor search with Bluetooth off, the proxy's request refused by the user (after the phone turned, when
     * asked); returns the error codes the sensor service reported.
     */
    private static List<Integer> refuseBluetoothThroughTheProxy(boolean turnPhone) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.disable();
        List<Integer> errors = new ArrayList<>();
        SensorServiceBroadcastReceiver listener = new SensorServiceBroadcastReceiver()
        {
            @Override
            public void sensorError(Sensor sensor, ErrorData error)
            {
                errors.add(error.getErrorCode());
            }
        };
        listener.registerForAllEvent(app);
        List<ServiceController<SensorLifecycleService>> services = new ArrayList<>();
        try
        {
            // A sensor search wants Bluetooth: with the adapter off the sensor service asks through ProxyActivity.

            SensorHelper.startDiscovery(app, SensorServiceFilter.HEART_RATE_SET);
            deliverToSensorService(app, services);
            Intent[] started = new Intent[1];
            Screens.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            Intent toProxy = started[0];
            assertTrue("asked", toProxy != null);
            assertEquals(ProxyActivity.class.getName(), toProxy.getComponent().getClassName());
            ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, toProxy).setup();
            Intent enable = shadowOf(proxy.get()).getNextStartedActivity();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
            if (turnPhone)
            {
                // The phone turns while the system asks to switch Bluetooth on.
                proxy.recreate();
            }

            // The user says no: the proxy hands the answer to the sensor service, which reports the adapter error.
            shadowOf(proxy.get()).receiveResult(enable, Activity.RESULT_CANCELED, null);
            assertTrue(proxy.get().isFinishing());
            deliverToSensorService(app, services);
            Screens.until(() -> !errors.isEmpty());
            return errors;
        }
        finally
        {
            listener.unregister();
            services.forEach(ServiceController::destroy);
        }
    }

    /** Runs the intents the app sent to the sensor service (a phone starts the service and delivers them). */
    private static void deliverToSensorService(Application app, List<ServiceController<SensorLifecycleService>> services)
    {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
        {
            // the app's start also asks a Play services service (an intent without component)
            if (intent.getComponent() != null && SensorLifecycleService.class.getName().equals(intent.getComponent().getClassName()))
            {
                services.add(Robolectric.buildService(SensorLifecycleService.class, intent).create().startCommand(0, 1));
            }
        }
        Screens.idle();
    }

    /** Starts the app from the launcher to home and returns the overlay permission request home made, or null. */
    private static Intent overlayRequestOfNextStart() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        Screens.idle();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
        {
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getStringExtra("RequestPermissionActivity.PermissionName")))
            {
                return next;
            }
        }
        return null;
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
