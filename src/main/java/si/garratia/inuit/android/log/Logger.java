/*
 * Routes log messages to android.util.Log under one fixed tag, with one static method per level,
 * each optionally taking a throwable. Debug output is gated by a constant that is false, so the d
 * calls write nothing and isDebugEnabled returns false. Every other level is always written.
 */
package si.garratia.inuit.android.log;

import android.util.Log;

public class Logger
{
    private Logger()
    {
    }

    private static final String TAG = "Inuit";
    /**
     * Compile-time constant; while it is false, the bodies of both d overloads are never reached.
     */
    private static final boolean DEBUG = false;

    public static boolean isDebugEnabled()
    {
        return DEBUG;
    }

    public static void d(String msg)
    {
        if (DEBUG)
        {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable tr)
    {
        if (DEBUG)
            Log.d(TAG, msg, tr);
    }

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr)
    {
        Log.i(TAG, msg, tr);
    }

    public static void v(String msg)
    {
        Log.v(TAG, msg);
    }

    public static void v(String msg, Throwable tr)
    {
        Log.v(TAG, msg, tr);
    }

    public static void w(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr)
    {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr)
    {
        Log.e(TAG, msg, tr);
    }

    public static void wtf(String msg)
    {
        Log.wtf(TAG, msg);
    }

    public static void wtf(String msg, Throwable tr)
    {
        Log.wtf(TAG, msg, tr);
    }
}
