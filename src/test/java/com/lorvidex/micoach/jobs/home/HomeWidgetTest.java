package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.micoach.widget.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 18: the home-screen widget shows the lifetime totals of the widget prefs and a tap opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest
{
    @Test
    public void widgetShowsLifetimeTotalsAndTapOpensSplash() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MiCoachAppWidgetProvider.class, R.layout.old_appwidget);

        shadowOf(app).clearStartedServices();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.lorvidex.micoach.AppWidget.widget_lifetimetext", "Lifetime")
                .putString("com.lorvidex.micoach.AppWidget.widget_dist", "42.2 " + app.getString(R.string.kKilometersStr))
                .putString("com.lorvidex.micoach.AppWidget.widget_time", "3:30 hours")
                .putString("com.lorvidex.micoach.AppWidget.widget_calories", "2500 calories").commit();
        MiCoachAppWidgetProvider.requestUpdate(app);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateService.class, update).create().handleIntent();

        View widget = widgets.getViewFor(id);
        assertEquals("Lifetime", text(widget, R.id.lifetimeTotals));
        assertEquals("3:30 hours", text(widget, R.id.lifetimeHours));
        assertEquals("2500 calories", text(widget, R.id.lifetimeCalories));
        assertEquals(true, text(widget, R.id.lifetimeDist).startsWith("42.2") || text(widget, R.id.lifetimeDist).startsWith("26.2"));
        widget.findViewById(R.id.fullParent).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    private static String text(View widget, int id)
    {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
