package com.lorvidex.micoach.jobs.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.start.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Driving the Me screens as a user: open a screen from the app's intent, wait for its loading, read and tap views. */
final class Me
{
    private Me()
    {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        if (intent == null)
        {
            intent = new Intent(RuntimeEnvironment.application, type);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    static boolean await(BooleanSupplier condition) throws InterruptedException
    {
        return AppStart.until(condition);
    }

    /** The next activity the screen starts, waiting for its background work (10 s at most). */
    static Intent next(Activity activity) throws InterruptedException
    {
        Intent[] next = new Intent[1];
        // the prompts the home shell raises meanwhile (Bluetooth on, location) are not what the screen opens
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next[0].getAction())
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    static List<String> texts(Activity activity)
    {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** The shown text view with this text, or null. */
    static TextView withText(View root, String text)
    {
        if (root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
        {
            return (TextView) root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list row by row until a row shows this text; that text view, or null. */
    static TextView scrollTo(android.support.v7.widget.RecyclerView list, String text)
    {
        TextView found = withText(list, text);
        for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++)
        {
            list.scrollToPosition(i);
            idle();
            found = withText(list, text);
        }
        return found;
    }

    /** The child of the list that holds the given view (the row a user taps). */
    static View rowOf(View view)
    {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView))
        {
            row = (View) row.getParent();
        }
        return row;
    }
}
