package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;

/**
 * Helper class to be used by recording screens to start the recording service.
 */
public final class RecordingScreenWorkoutStartHelper
{
    // helper class should not be instantiated
    private RecordingScreenWorkoutStartHelper()
    {
    }

    /**
     * Starts recording service according to the intent passed, and starts a new activity
     * for this intent.
     * 
     * @param activity New activity will be tied to this activity on the task stack
     * @param serviceIntent Intent passed for new recording activity
     */
    public static void startRecording( Activity activity, Intent serviceIntent )
    {
        Context context = activity.getBaseContext();
        // The service is told the class name of the activity the intent targets, so the intent
        // must name an explicit component; otherwise getComponent() returns null and this throws.
        context.startService( ServiceIntentFactory.getCoachingServiceIntentForeground( context, serviceIntent
            .getComponent().getClassName() ) );
        // The service start is requested before the recording activity is launched.
        activity.startActivity( serviceIntent );
    }

    /**
     * Resumes current recording.
     * 
     * @param context context used to start the service
     * @param className class name of the running recording activity
     */
    public static void resumeRecording( Context context, String className )
    {
        // Unlike startRecording, no activity is launched here; only the foreground service is
        // started again for the given class.
        context.startService( ServiceIntentFactory.getCoachingServiceIntentForeground( context, className, true ) );
    }
}
