package com.lorvidex.micoach.jobs.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.ui.home.HomeActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Driving the settings and info screens as a user: wait for background work, read and find shown texts. */
final class Screens
{
    private Screens()
    {
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    static boolean until(BooleanSupplier condition) throws InterruptedException
    {
        return AppStart.until(condition);
    }

    /** Signed in, the start opens home; opens the drawer and taps the entry with this text. */
    static HomeActivity home(String entry) throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        row(home.findViewById(R.id.navBarRecyclerView), entry).performClick();
        frames(drawer);
        // What the start asked for on its way (the permission prompt) is not what the entry opens.
        while (shadowOf(home).getNextStartedActivity() != null)
        {
        }
        return home;
    }

    /** Runs 1 s of 16 ms frames, letting the drawer's slide animation advance as the screen's drawing does. */
    private static void frames(DrawerLayout drawer)
    {
        for (int i = 0; i < 60; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static List<String> texts(Activity activity)
    {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View root)
    {
        return AppStart.texts(root);
    }

    /** The row of the list (a direct child of a RecyclerView) that shows this text, or null. */
    static View row(View root, String text)
    {
        View row = shown(root, text);
        while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView))
        {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The text view showing this text, or null. */
    static TextView shown(View root, String text)
    {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
        {
            return (TextView) root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
