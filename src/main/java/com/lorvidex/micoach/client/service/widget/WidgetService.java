/*
 * Prepares the text shown by the home-screen app widget. It writes either lifetime workout totals
 * or blank placeholders into the default shared preferences under fixed keys, then asks
 * MiCoachAppWidgetProvider to redraw. doPostSyncWork stores fresh values before requesting the
 * update. clearWidgetData stores placeholders, raises the resetting flag and requests the update
 * itself.
 */
package com.lorvidex.micoach.client.service.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

public class WidgetService {

	/**
	 * These key strings are the names under which values sit in the default preferences; renaming
	 * one leaves any value saved under the old name behind and unread.
	 */
	private static final String PREFS_ISLANGCODEUS = "com.lorvidex.micoach.AppWidget.widget_islangcodeus";

	private static final String PREFS_DISTANCE = "com.lorvidex.micoach.AppWidget.widget_dist";

	private static final String PREFS_TIME = "com.lorvidex.micoach.AppWidget.widget_time";

	private static final String PREFS_CALORIES = "com.lorvidex.micoach.AppWidget.widget_calories";

	private static final String PREFS_DAYFIRST = "com.lorvidex.micoach.AppWidget.widget_dayfirst";

	private static final String PREFS_VISITMICOACH = "com.lorvidex.micoach.AppWidget.widget_visitmicoach";

	private static final String PREFS_LIFETIME = "com.lorvidex.micoach.AppWidget.widget_lifetimetext";

	@Inject
	private Context context;

	@Inject
	private WorkoutHistoryStatsService statsService;

	@Inject
	private LocalSettingsService localSettingsService;
	
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	/**
	 * Set to true by clearWidgetData and exposed through isResettingWidget; nothing in this class
	 * sets it back to false.
	 */
	private boolean resettingWidget = false;
	
	/**
	 * Writes placeholders: empty stat strings, the no-workouts message, the US flag forced to true
	 * and day-first taken from the language code. It then marks the reset and requests a redraw.
	 */
	public void clearWidgetData()
	{		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = pref.edit();
		ed.putString(PREFS_LIFETIME, "");
		ed.putString(PREFS_DISTANCE, "");
		ed.putString(PREFS_TIME, "");
		ed.putString(PREFS_CALORIES, "");
		ed.putString(PREFS_VISITMICOACH, context.getString(R.string.kWidgetNoWorkouts));		
		ed.putBoolean(PREFS_ISLANGCODEUS, true);
		// Day-first is the inverse of the language code equalling "us", so "us" stores false and
		// any other code stores true.
		ed.putBoolean(PREFS_DAYFIRST, !languageCodeProvider.getLanguageCode().equals("us"));		
		// commit writes synchronously, so the placeholders are stored before the widget update is
		// requested below.
		ed.commit();
		
		resettingWidget = true;
		
		pushUpdateToWidget();
	}
	
	/**
	 * Builds display strings from the lifetime stats for ActivityTypeId.NONE. Any exception is
	 * logged, and because commit is then never reached, none of the pending edits are saved.
	 */
	public void setWidgetData()
	{			
		try
		{				
			WorkoutHistoryStatsData lifeTimeStatsData =
				statsService.getHistoryStatsDataForLifetime( ActivityTypeId.NONE );		
			
			// The unit label follows the distance unit preference: miles for IMPERIAL, kilometres
			// otherwise.
			String units = (this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL) ? 
					this.context.getString(R.string.kMilesStr) : 
					this.context.getString(R.string.kKilometersStr);	
			
			// Load the visit micoach text
			String visitMicoachText = context.getString(R.string.kWidgetNoWorkouts);
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor ed = pref.edit();			
		
			ed.putString(PREFS_LIFETIME, this.context.getString(R.string.widget_lifetime) );								
			// The stored distance is divided by 1000 before formatting, so a value of 5000 is
			// passed to the formatter as 5.0 and followed by the unit label.
			ed.putString(PREFS_DISTANCE, StatsHelper.formatDistanceOrWeight(lifeTimeStatsData.getDistance()/1000f) + " " + units);
			// The duration string is followed by the lower-cased hours label; calories are
			// likewise written as the raw long plus a lower-cased label.
			ed.putString(PREFS_TIME, UtilsString.durationToString(lifeTimeStatsData.getTime(), false) +" "	+ this.context.getString(R.string.widget_hours).toLowerCase() );							
			ed.putString(PREFS_CALORIES, Long.toString(lifeTimeStatsData.getCalories()) + " " + this.context.getString(R.string.kCaloriesStr).toLowerCase());
			ed.putString(PREFS_VISITMICOACH, visitMicoachText);		
			
			// Unlike clearWidgetData, the US flag here follows the language code, so within this
			// method the two flags are always opposite.
			ed.putBoolean(PREFS_ISLANGCODEUS, languageCodeProvider.getLanguageCode().equals("us") );
			ed.putBoolean(PREFS_DAYFIRST, !languageCodeProvider.getLanguageCode().equals("us"));			
			ed.commit();			
		}
		catch(Exception e)
		{
			Log.e("WidgetService", "Could not write widget stats data", e);
		}				
	}
	
	public void pushUpdateToWidget()
	{
		// Ask the widget provider to perform an update
		MiCoachAppWidgetProvider.requestUpdate(context);
	}
	
	/**
	 * Order matters: values are committed first so the update request finds them stored;
	 * resettingWidget is left untouched.
	 */
	public void doPostSyncWork()
	{
		setWidgetData();
		pushUpdateToWidget();
	}

	/**
	 * @return the resettingWidget
	 */
	public boolean isResettingWidget() {
		return resettingWidget;
	}
}
