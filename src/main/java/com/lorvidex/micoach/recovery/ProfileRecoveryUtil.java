package com.lorvidex.micoach.recovery;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.ui.home.HomeActivity;

/**
 * Allows to request application custom recovery procedure.
 */
public class ProfileRecoveryUtil 
{
    /**
     * Private constructor
     * */
    private ProfileRecoveryUtil()
    {}

    /**
     * Static helper method to request application's recovery
     * @param context application's context
     */
    public static void requestRecovery(Context context)
    {
        // Restarts HomeActivity with the recovery flag set. The receiver reads the flag by this
        // exact key string.
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("EXTRA_RECOVERY_REQUESTED", true);
        // NEW_TASK lets this start from any Context. CLEAR_TASK, used with it, drops the
        // activities already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
