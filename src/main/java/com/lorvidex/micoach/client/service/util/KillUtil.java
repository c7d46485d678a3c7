package com.lorvidex.micoach.client.service.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app, e.g. after its configuration was changed.
 */
public final class KillUtil {

    /** the launcher activity starts this long after the process ended */
    private static final long RESTART_DELAY_MSECS = 500;

    private KillUtil() {
    }

    /**
     * Schedules the app's launch activity and ends the process.
     */
    public static void restartSelfFromOurApplication(Context context) {
        Context appContext = context.getApplicationContext();
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pending = PendingIntent.getActivity(appContext, 0, launch,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MSECS, pending);
        }
        Process.killProcess(Process.myPid());
    }
}
