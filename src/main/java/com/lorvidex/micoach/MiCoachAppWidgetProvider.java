package com.lorvidex.micoach;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.widget.UpdateService;

/**
 * Home-screen widget. The widget views are built by {@link UpdateService}, which gets the ids of
 * the widgets to draw in the "widgetId" extra.
 */
public class MiCoachAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        startUpdate(context, appWidgetIds);
    }

    /**
     * Redraws every widget of this provider that is on the home screen.
     * 
     * @param context any context
     */
    public static void requestUpdate(Context context) {
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, MiCoachAppWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            startUpdate(context, appWidgetIds);
        }
    }

    private static void startUpdate(Context context, int[] appWidgetIds) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("widgetId", appWidgetIds);
        context.startService(intent);
    }
}
