/*
 * Reports whether the coaching service is among the running services, matching by its full class
 * name.
 */
package com.lorvidex.micoach.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lorvidex.micoach.client.coaching.AndroidCoachingService;

import java.util.List;

/**
 * Looks at the app's running services.
 */
public final class AndroidServiceUtils {

    private AndroidServiceUtils() {
    }

    public static boolean isCoachingServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager available, the service counts as not running.
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, not only the first few.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        String coachingService = AndroidCoachingService.class.getName();
        for (ActivityManager.RunningServiceInfo service : services) {
            // Only the class name is compared, so the service matches no matter which process it
            // runs in.
            if (coachingService.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
