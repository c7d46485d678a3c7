/*
 * Rebuilds the home-screen widget for each widget id sent to this intent service. The widget shows
 * lifetime totals from shared preferences and a bitmap "bubble" for the next scheduled workout.
 * Each update goes onHandleIntent, then buildUpdate, then createWorkoutBubbleBitmap. That last
 * method calls four finder methods: the planned and custom searches, each for cardio and for SF.
 * Each finder writes the date of the workout it picks into a matching instance field, and the
 * bubble method reads those fields afterwards, so the finders must run before any of the dates are
 * compared. The isBubbleEmpty field is shared by buildUpdate and the bubble method and decides
 * whether the "visit" text is shown.
 */
package com.lorvidex.micoach.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.InjectResource;
import roboguice.service.RoboIntentService;

/**
 * Service that will update the widget.
 */
public class UpdateService extends RoboIntentService
{

    /**
     * Static logger, used when the client cannot be set up; the instance logger below is used for
     * the other errors.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateService.class);
    /**
     * Set by createWorkoutBubbleBitmap when it draws an empty bubble, and by buildUpdate when no
     * bitmap came back. buildUpdate resets it for each widget id and reads it afterwards to show
     * or hide the visit text.
     */
    private boolean isBubbleEmpty;

    /**
     * Tag for the androlog debug lines written while the bubble is built.
     */
    private static final String LOGID = "adidas App Widget";

    /**
     * Compared, ignoring case, with the unit token of the stored distance text, and written in
     * lower case after a conversion.
     */
    @InjectResource(R.string.kKilometersStr)
    private String kilometersDistanceUnit;
    
    /**
     * Miles label, used in the same two ways as the kilometres label above.
     */
    @InjectResource(R.string.kMilesStr)
    private String milesDistanceUnit;
    
    /**
     * Used here only to read the user's distance unit, which wins over the unit stored with the
     * widget text.
     */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /**
     * Source of both the cardio plan and the SF plan searched for the next planned workout.
     */
    @Inject
    private PlanService planService;
    /**
     * Source of every stored workout; the two custom searches keep only the ones that are not
     * planned.
     */
    @Inject
    private CustomWorkoutListService workoutListService;
    
    /**
     * Consulted only when a client instance already exists, to skip drawing the bubble while the
     * widget is being reset.
     */
    @Inject
    private WidgetService widgetService;
    
    /**
     * Scheduled dates of the workouts last picked by the four finder methods.
     * createWorkoutBubbleBitmap clears them before each search and reads them afterwards to
     * compare cardio against SF and planned against custom.
     */
    private Date nextPlannedCardioWorkoutDate, nextCustomCardioWorkoutDate,
    nextPlannedSFWorkoutDate, nextCustomSFWorkoutDate;
    /**
     * Default constructor.
     */
    public UpdateService()
    {
        // The string is the name the IntentService gives its worker thread.
        super("UpdateService");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {

        // Stays null when there is no intent or no "widgetId" extra, in which case nothing is
        // updated.
        int[] allWidgetIds = null;
        // intent can be null when the service is restarted by the framework
        if (intent != null)
        {
            allWidgetIds = intent.getIntArrayExtra("widgetId");
        }
        if (allWidgetIds != null)
        {
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            int length = allWidgetIds.length;
            // Each id gets its own RemoteViews and its own click PendingIntent, because
            // buildUpdate uses the id as the request code.
            for (int i = 0; i < length; i++)
            {
                RemoteViews updateViews = buildUpdate(this, allWidgetIds[i]);
                manager.updateAppWidget(allWidgetIds[i], updateViews);

            }
        }
    }

    /**
     * Keys read from the default shared preferences. The first four hold display text for the
     * totals, and the others hold flags and the visit text.
     */
    private static final String PREFS_LIFETIME = "com.lorvidex.micoach.AppWidget.widget_lifetimetext";
    private static final String PREFS_DISTANCE = "com.lorvidex.micoach.AppWidget.widget_dist";
    private static final String PREFS_TIME = "com.lorvidex.micoach.AppWidget.widget_time";
    private static final String PREFS_CALORIES = "com.lorvidex.micoach.AppWidget.widget_calories";
    private static final String PREFS_DAYFIRST = "com.lorvidex.micoach.AppWidget.widget_dayfirst";
    private static final String PREFS_VISITMICOACH = "com.lorvidex.micoach.AppWidget.widget_visitmicoach";
    private static final String PREFS_ISLANGCODEUS ="com.lorvidex.micoach.AppWidget.widget_islangcodeus";
    
    /**
     * Defaults for totals that were never stored. An empty lifetime text also hides the "updated"
     * date below.
     */
    private static final String kNoDataLifetimeText = "";
    private static final String kNoDataDistanceText = "";
    private static final String kNoDataTimeText = "";
    private static final String kNoDataCaloriesText = "";

    /**
     * Bubble height in dp; it is multiplied by the display density to get the bitmap height in
     * pixels.
     */
    private static final int kBubbleHeight = 91;
    /**
     * Which candidate the bubble shows: none, the next planned workout or the next custom workout.
     */
    private static final int WHICH_NONE = 0;
    private static final int WHICH_PLANNED = 1;
    private static final int WHICH_CUSTOM = 2;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Builds the full widget view for one id: totals text, date line, workout bubble or empty
     * placeholder, and a tap action that opens the splash screen.
     */
    private RemoteViews buildUpdate(Context context, int appWidgetId)
    {
        // Must be cleared for each widget, because the flag would otherwise carry over from the
        // previous id in the same loop.
        isBubbleEmpty = false;
        Date today = new Date();
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lifetimeTotalsText = prefs.getString(PREFS_LIFETIME, kNoDataLifetimeText);
        String distTotalText = prefs.getString(PREFS_DISTANCE, kNoDataDistanceText);
        String timeTotalText = prefs.getString(PREFS_TIME, kNoDataTimeText);
        String caloriesTotalText = prefs.getString(PREFS_CALORIES, kNoDataCaloriesText);
        
         // When no visit text is stored, the text comes from the no-workouts resource string.
         String visitMicoachStr = prefs.getString(PREFS_VISITMICOACH, context.getString(R.string.kWidgetNoWorkouts));
         // Passed on to the bubble view's init, with true when the preference is missing.
         boolean isLangCodeUS = prefs.getBoolean(PREFS_ISLANGCODEUS, true);
        //distTotalText is in the format like: 0.19 miles or 0.19 km.
        if(distTotalText!=null && !distTotalText.equals(""))
        {
            // Expects exactly "number unit". For example, "0.19 miles" splits into "0.19" and
            // "miles". Text with extra spaces gives more than two tokens and is shown as stored.
            String[] distInfos = distTotalText.split(" ");
            if(distInfos.length == 2 && distInfos[0] != null && distInfos[1] != null)
            {
                try
                {
                    // Float.valueOf takes only a dot as the decimal mark, so a stored "0,19"
                    // throws and the text is left unconverted.
                    float originalDistance = Float.valueOf(distInfos[0]);
                    String originalDistanceUnit = distInfos[1];
                    
                    boolean ismetric;
                    // the unit comes from the local settings, not from the widget preferences
                    if( localSettingsService.getDistanceUnitPreference()== UnitsOfMeasurement.METRIC)
                    {
                        ismetric = true;
                        
                    }
                    else
                    {
                        ismetric = false;
                    }
                    
                    // Converts only when the stored unit differs from the user's unit; text
                    // already in the right unit is kept with its original formatting. For example,
                    // "3 miles" with metric selected becomes the milesToKm result formatted by
                    // formatDistance, followed by the kilometres label in lower case.
                    if(ismetric && milesDistanceUnit.equalsIgnoreCase(originalDistanceUnit))
                    {
                        distTotalText = formatDistance(UtilsMath.milesToKm(originalDistance)) + " " + kilometersDistanceUnit.toLowerCase();
                    }
                    else if(!ismetric && kilometersDistanceUnit.equalsIgnoreCase(originalDistanceUnit))
                    {
                        distTotalText = formatDistance(UtilsMath.kmToMiles(originalDistance)) + " " + milesDistanceUnit.toLowerCase();
                    }
                }
                catch(NumberFormatException e)
                {
                    // The distance text keeps its stored value, so the widget still shows
                    // something.
                    logger.error("Error parsing total distance.", e);
                }
            }
        }

        boolean dayfirst = prefs.getBoolean(PREFS_DAYFIRST, false);
        // The day-first flag picks day/month/year or month/day/year. The date is the time this
        // update was built, not the time the totals were saved.
        SimpleDateFormat formatter = new SimpleDateFormat(dayfirst ? "dd/MM/yyyy" : "MM/dd/yyyy");
        String dateUpdated = formatter.format(today);

        Bitmap bm = null;
        try
        {
            // A null bitmap means the widget is resetting or the data could not be read. A
            // DataAccessException from the custom-workout searches ends up here too.
            bm = createWorkoutBubbleBitmap(context, isLangCodeUS);
        }
        catch (DataAccessException e)
        {
            logger.error("Error loading workout bubble", e);
        }

        // Build an update that holds the updated widget contents
        RemoteViews updateViews  = new RemoteViews(context.getPackageName(), R.layout.old_appwidget);
       
        updateViews.setTextViewText(R.id.lifetimeTotals, lifetimeTotalsText);
        updateViews.setTextViewText(R.id.lifetimeDist, distTotalText);
        updateViews.setTextViewText(R.id.lifetimeHours, timeTotalText);
        updateViews.setTextViewText(R.id.lifetimeCalories, caloriesTotalText);
        updateViews.setTextViewText(R.id.visitMicoach, visitMicoachStr);
        // The date line is shown only when lifetime totals text exists, so an empty widget does
        // not claim to have been updated.
        updateViews.setTextViewText(R.id.dateUpdated, (lifetimeTotalsText != null && lifetimeTotalsText.length() > 0) ? dateUpdated : "");
        if (bm == null)
        {
            // Shows the static empty-bubble drawable in place of the generated bitmap, and marks
            // the bubble empty so the visit text appears.
            updateViews.setImageViewResource(R.id.blankbubble, R.drawable.widget_bubble_empty);
            updateViews.setViewVisibility(R.id.workoutBubble, View.GONE);
            updateViews.setViewVisibility(R.id.blankbubble, View.VISIBLE);
            isBubbleEmpty = true;
        }
        else
        {
            // The bitmap may still be an empty bubble; in that case createWorkoutBubbleBitmap has
            // already set isBubbleEmpty.
            updateViews.setImageViewBitmap(R.id.workoutBubble, bm);
            updateViews.setViewVisibility(R.id.workoutBubble, View.VISIBLE);
            updateViews.setViewVisibility(R.id.blankbubble, View.GONE);
        }
        // the visit text is only shown when the widget bubble is empty, i.e. no workout
        updateViews.setViewVisibility(R.id.visitMicoach, isBubbleEmpty ? View.VISIBLE : View.GONE);

        // Create an Intent to launch SplashActivity
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // The activity is started from a widget rather than from an activity, so it needs a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the widget id as the request code gives each widget its own PendingIntent; with
        // FLAG_UPDATE_CURRENT, an existing one for that id gets the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.fullParent, pendingIntent);

        return updateViews;
                    

    }
    
    /**
     * Formats with at most two decimals, no trailing zeros and no grouping. For example, 2.5f
     * gives "2.5", 3.0f gives "3" and 1234.5f gives "1234.5".
     */
    private String formatDistance(float distanceToDisplay)
    {
        final String PATTERN = "#.##";
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
        // A fixed dot separator keeps the output readable by Float.valueOf on the next update,
        // whatever the device locale.
        decimalSymbols.setDecimalSeparator( '.' );
        DecimalFormat decFormat = new DecimalFormat(PATTERN, decimalSymbols);
        String stringFormattedDistance = decFormat.format(distanceToDisplay);
        
        return stringFormattedDistance;
    }
    

    /**
     * Returns null while the widget is resetting; otherwise it returns a bitmap as wide as the
     * shorter screen side and 91 dp tall. The bubble shows either the chosen workout or the empty
     * state. DataAccessException from the custom searches is passed to the caller.
     */
    private Bitmap createWorkoutBubbleBitmap(Context context, boolean isLangCodeUS) throws DataAccessException
    {
        // we need to use the client that is running in the main application.

        boolean usingShallowClient = false;
        // When the app already has a client instance, that one is used; otherwise one is created
        // through the RoboGuice injector.
        Client client = Client.getInstance();

        if (client != null)
        {
            // Returning null makes buildUpdate show the static empty bubble for as long as the
            // reset lasts.
            if (widgetService.isResettingWidget())
            {
                return null;
            }
        }
        else
        {
            // oh well, guess we need to create a client...

            client = RoboGuice.getInjector(context).getInstance(Client.class);
            // Only affects the log line written at the end.
            usingShallowClient = true;
            Log.d(LOGID, " done newing up client");

            Log.d(LOGID, String.format("processId = %d", android.os.Process.myPid()));
            try
            {
                Log.d(LOGID, "calling shallowInit");

            }
            catch (Throwable e)
            {
                LOGGER.error("Failed to shallow init the client.", e);
                return null;
            }
            Log.d(LOGID, "shallow client is UP.");
        }

        // Stays WHICH_NONE unless a planned or custom workout is found below.
        int whichToUse = WHICH_NONE;
        PlannedWorkoutWrapper nextPlannedWorkout = null;
        Log.d(LOGID, "attempting to get planned workout...");
        // Scheduled dates are turned into GMT calendar days before their days are compared.
        TimeZone tz = TimeZone.getTimeZone("GMT");

        
        // The finders set these fields only when they pick a workout, so clearing them keeps dates
        // from an earlier widget or earlier run out of the comparisons.
        nextPlannedCardioWorkoutDate  = null;
        nextPlannedSFWorkoutDate = null;
        nextCustomCardioWorkoutDate = null;
        nextCustomSFWorkoutDate = null;
        
        // Calling these sets nextPlannedCardioWorkoutDate and nextPlannedSFWorkoutDate, which the
        // date comparison below reads.
        BaseIntervalWorkout nextCardioPlannedWorkout = findNextPlannedWorkout(client);
        BaseSfWorkout nextSFPlannedWorkout = findNextSFPlannedWorkout(client);
        
        // A single planned candidate is used as it is. With two candidates the SF one wins on the
        // same GMT day; otherwise the earlier instant wins. For example, cardio on the 3rd and SF
        // on the 5th gives cardio, while both on the 3rd gives SF.
        if(nextCardioPlannedWorkout!= null && nextSFPlannedWorkout ==null)
        {
            nextPlannedWorkout = new PlannedWorkoutWrapper(nextCardioPlannedWorkout);
        }
        else if(nextCardioPlannedWorkout== null && nextSFPlannedWorkout !=null)
        {
            nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
        }
        else if(nextCardioPlannedWorkout!= null && nextSFPlannedWorkout !=null)
        {
            // compare their date
            Calendar cardioCalendar = Calendar.getInstance();
            // Setting the zone before and after setTime leaves the calendar at the workout's
            // instant, with its day fields counted in GMT.
            cardioCalendar.setTimeZone(tz);
            cardioCalendar.setTime(nextPlannedCardioWorkoutDate);
            cardioCalendar.setTimeZone(tz);
            Calendar sfCalendar = Calendar.getInstance();
            sfCalendar.setTimeZone(tz);
            sfCalendar.setTime(nextPlannedSFWorkoutDate);
            sfCalendar.setTimeZone(tz);
            if(isSameDay(cardioCalendar,sfCalendar))
            {
                // if both cardio and SF workout on same day show SF workout only on widget
                nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
            }
            else if (nextPlannedCardioWorkoutDate.getTime() < nextPlannedSFWorkoutDate.getTime())
            {
                nextPlannedWorkout = new PlannedWorkoutWrapper(nextCardioPlannedWorkout);
            }
            else
            {
                nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
            }

              
        }
        
        // find the next custom
        BaseIntervalWorkout nextCardioCustomWorkout = findNextCustomWorkout(client);
        BaseSfWorkout  nextSFCustomWorkout = findNextSFCustomWorkout(client);
        Date nextCustomWorkoutDate = null;
        CustomWorkoutWrapper nextCustomWorkout = null;
        // Same rules as the planned choice: one candidate is used directly, the same GMT day
        // favours SF, and otherwise the earlier instant wins. The chosen date is also kept for the
        // planned-against-custom comparison.
        if(nextCardioCustomWorkout!= null && nextSFCustomWorkout ==null)
        {
            nextCustomWorkout = new CustomWorkoutWrapper(nextCardioCustomWorkout);
            nextCustomWorkoutDate =nextCustomCardioWorkoutDate;
        }
        else if(nextCardioCustomWorkout== null && nextSFCustomWorkout !=null)
        {
            nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
            nextCustomWorkoutDate =nextCustomSFWorkoutDate;
            
        }
        else if(nextCardioCustomWorkout!= null && nextSFCustomWorkout !=null)
        {
            // compare their date
            Calendar cardioCalendar = Calendar.getInstance();
            cardioCalendar.setTimeZone(tz);
            cardioCalendar.setTime(nextCustomCardioWorkoutDate);
            cardioCalendar.setTimeZone(tz);
            Calendar sfCalendar = Calendar.getInstance();
            sfCalendar.setTimeZone(tz);
            sfCalendar.setTime(nextCustomSFWorkoutDate);
            sfCalendar.setTimeZone(tz);
            
            if(isSameDay(cardioCalendar,sfCalendar))
            {
                // if both cardio and SF workout on same day show SF workout only on widget
                nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
                nextCustomWorkoutDate = nextCustomSFWorkoutDate;
            }
            else if (nextCustomCardioWorkoutDate.getTime() < nextCustomSFWorkoutDate.getTime())
            {
                nextCustomWorkout = new CustomWorkoutWrapper(nextCardioCustomWorkout);
                nextCustomWorkoutDate =nextCustomCardioWorkoutDate;
            }
            else
            {
                nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
                nextCustomWorkoutDate = nextCustomSFWorkoutDate;
            }
       
        }
        
        // did we find both a planned and a scheduled custom?
        // if we didn't find either, don't draw anything.
        if (nextPlannedWorkout == null && nextCustomWorkout == null)
        {
            // Neither kind was found, so the bubble is drawn in its empty state.
            whichToUse = WHICH_NONE;
        }
        // only found one?
        else if (nextPlannedWorkout != null && nextCustomWorkout == null)
        {
            whichToUse = WHICH_PLANNED;
        }
        else if (nextPlannedWorkout == null && nextCustomWorkout != null)
        {
            whichToUse = WHICH_CUSTOM;
        }
        // both case
        else if (nextPlannedWorkout != null && nextCustomWorkout != null)
        {
            // planned workout trumps custom workout if same day
            // compare it with custom workout
            Date nextPlannedWorkoutDate = nextPlannedWorkout.getScheduledDate();
            // The planned workout wins when it is on the same GMT day as the custom one, or at or
            // before it. A null planned date makes the custom workout win.
            if (nextPlannedWorkoutDate != null && (nextPlannedWorkoutDate.getTime() <= nextCustomWorkoutDate.getTime()
                    || isSameDay(toCalendar(nextPlannedWorkoutDate, tz), toCalendar(nextCustomWorkoutDate, tz))))
            {
                whichToUse = WHICH_PLANNED;
            }
            else
            {
                whichToUse = WHICH_CUSTOM;
            }
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses the shorter screen side so the bubble keeps the same width in landscape. For
        // example, 1280x720 gives 720.
        int displayWidth = display.getWidth();
        int displayH = display.getHeight();
        if (displayWidth > displayH)
        {
            // landscape, use height
            displayWidth = displayH;
        }

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Scale factor for the bubble height; the width is already in pixels.
        float density = dm.density;

        Log.d(LOGID, "About to create a workout bubble...");
        // Built with null attributes and set up in code; init must run before any configure call.
        WidgetWorkoutBubble myView = new WidgetWorkoutBubble(context, null);

        myView.init(context, displayWidth, density, isLangCodeUS);
        Log.d(LOGID, "Done creating a workout bubble");

        // Fill in text on bubble with inputs...
        if (nextPlannedWorkout == null && nextCustomWorkout == null)
        {
            // Drawn as an empty bubble, and the flag makes buildUpdate show the visit text as
            // well.
            isBubbleEmpty = true;
            myView.configureForEmpty();
        }
        else
        {
            isBubbleEmpty = false;
            if (whichToUse == WHICH_PLANNED)
            {
                // whichToUse is never WHICH_NONE here, because that happens only when both
                // wrappers are null.
                myView.configureForPlannedWorkout(nextPlannedWorkout, true, true);

            }
            else
            {
                myView.configureForCustomWorkout(nextCustomWorkout, true);
            }
        }

        // compute a view size
        int w = displayWidth;
        // Bubble height in pixels. For example, at density 2.0 it is 91 x 2 = 182.
        int h = (int) (kBubbleHeight * density);

        // The view is measured and laid out by hand, because it is never attached to a window.
        myView.measure(w, h);
        myView.layout(0, 0, w, h);
        RelativeLayout relativeView = new RelativeLayout(context);

        // ARGB_8888 keeps transparency, so the bubble's unpainted areas stay see-through on the
        // home screen.
        Bitmap returnedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Gives the view a parent with match-parent layout params before it is drawn.
        relativeView.addView(myView, lParams);
        myView.draw(canvas);

        // Called only after draw, so the view is already on the canvas before it is released.
        myView.shutdown();

        if (usingShallowClient)
        {
            Log.d(LOGID, "About to shallow shutdown the app");
        }
        // Return the bitmap
        Log.d(LOGID, "Done building the bitmap for the bubble");

        return returnedBitmap;
    }

    
    /**
     * Picks the incomplete cardio plan workout whose GMT day is not "younger" than today. Among
     * those, it keeps the one with the youngest day and records its date in
     * nextPlannedCardioWorkoutDate.
     */
    private BaseIntervalWorkout findNextPlannedWorkout(Client client)
    {
        
        Calendar youngestDate = Calendar.getInstance();
        CardioPlan currPlan = null;
        // With no client there is nothing to search, and the caller treats null as "no planned
        // cardio workout".
        if (client == null)
        {
            return null;
        }
        try
        {
            // A read failure or incompatible-class error leaves the plan null, which just means no
            // planned cardio workout.
            currPlan = planService.getCardioPlan();
            
        }
        catch (DataAccessException dae)
        {
            logger.debug("Can not read cardio plan.", dae);
        } catch (IncompatibleClassChangeError ice) {
            ReportUtil.logHandledException("Can not read cardi plan",ice); 
        }

        if (currPlan == null)
        {
            
            return null;
        }

        // get the next planned workout...
        BaseIntervalWorkout nextPlannedWorkout = null;
        Calendar nowDate =  Calendar.getInstance();
        // The current day is counted in the device's time zone, while workout days are counted in
        // GMT.
        nowDate.setTimeZone(TimeZone.getDefault());

        if (currPlan.getPlannedWorkouts().size() > 0)
        {
            Collection<BaseIntervalWorkout> plannedWorkouts = currPlan.getPlannedWorkouts();
            Calendar workoutDate = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("GMT");
            workoutDate.setTimeZone(tz);
            for (BaseIntervalWorkout pwo : plannedWorkouts)
            {
                Date pwoDate = pwo.getScheduledDate();

                if (pwoDate != null)
                {
                    workoutDate.setTimeZone(tz);
                    workoutDate.setTime(pwoDate);
                    workoutDate.setTimeZone(tz);
                    // Compares only year, month and day, so a workout later today still counts
                    // even if its time has passed. Completed workouts are skipped.
                    if (!isFirstDateYoungerThanSecondDate(workoutDate, nowDate) && !pwo.getIsCompleted())
                    {
                        boolean hasRunningMan = isSameDay(workoutDate, nowDate);
                        // youngestDate is read only after a first workout has been picked, so its
                        // starting value never matters. A later workout replaces the current one
                        // only when its day is strictly younger.
                        if (nextPlannedWorkout == null || isFirstDateYoungerThanSecondDate(workoutDate, youngestDate))
                        {
                            if (hasRunningMan)
                            {
                                // Marks the workout object itself when it falls on today. The mark
                                // stays set even if another workout replaces it later in the loop.
                                pwo.setRefCon(1);
                            }
                            nextPlannedWorkout = pwo;
                            nextPlannedCardioWorkoutDate = pwoDate;
                            // workoutDate is reused on each pass, so the best day has to be
                            // cloned, or it would change on the next iteration.
                            youngestDate = (Calendar) workoutDate.clone();
                        }
                       
                          
                    }
                }
            }
        }
        return nextPlannedWorkout;
    }
    
    /**
     * The same search as the cardio one, over the SF plan, writing nextPlannedSFWorkoutDate. It
     * has no client null check.
     */
    private BaseSfWorkout findNextSFPlannedWorkout(Client client)
    {
        
        Calendar youngestDate = Calendar.getInstance();
        SfPlan currPlan = null;
      
        try
        {
            // A read failure or incompatible-class error leaves the plan null and returns null
            // below.
            currPlan = planService.getSfPlan();
       
        }
        catch (DataAccessException dae)
        {
            logger.warn("Can not get plan. Falling back to null plan.");
        } 
        catch (IncompatibleClassChangeError ice) {
            ReportUtil.logHandledException("Can not get plan Falling back to null",ice); 
        }

        if (currPlan == null)
        {
            
            return null;
        }

        // get the next planned workout...
        BaseSfWorkout nextPlannedWorkout = null;
        Calendar nowDate =  Calendar.getInstance();
        nowDate.setTimeZone(TimeZone.getDefault());

        if (currPlan.getPlannedWorkouts().size() > 0)
        {
            Collection<BaseSfWorkout> plannedWorkouts = currPlan.getPlannedWorkouts();
            Calendar workoutDate = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("GMT");
            workoutDate.setTimeZone(tz);
            for (BaseSfWorkout pwo : plannedWorkouts)
            {
                Date pwoDate = pwo.getScheduledDate();

                if (pwoDate != null)
                {
                    workoutDate.setTimeZone(tz);
                    workoutDate.setTime(pwoDate);
                    workoutDate.setTimeZone(tz);
                    if (!isFirstDateYoungerThanSecondDate(workoutDate, nowDate) && !pwo.getIsCompleted())
                    {
                        boolean hasRunningMan = isSameDay(workoutDate, nowDate);
                        if (nextPlannedWorkout == null || isFirstDateYoungerThanSecondDate(workoutDate, youngestDate))
                        {
                            if (hasRunningMan)
                            {
                                pwo.setRefCon(1);
                            }
                            nextPlannedWorkout = pwo;
                            nextPlannedSFWorkoutDate = pwoDate;
                            youngestDate = (Calendar) workoutDate.clone();
                        }
                       
                          
                    }
                }
            }
        }
        return nextPlannedWorkout;
    }
    
    /**
     * True only when compareCalendar is positive, so days that compare equal never count as
     * younger.
     */
    private boolean isFirstDateYoungerThanSecondDate(Calendar firstDate, Calendar secondDate)
    {
        int compareResult = compareCalendar(firstDate, secondDate);
        return compareResult > 0;
    }

    private int compareCalendar(Calendar firstDate, Calendar secondDate)
    {

        // Passes the second date first and only the year, month and day fields, with zero-based
        // months. The result depends only on each calendar's day in its own time zone, not on the
        // time of day.
        int compareResult = UtilsMath.compareDate(secondDate.get(Calendar.YEAR), secondDate.get(Calendar.MONTH),
                secondDate.get(Calendar.DAY_OF_MONTH), firstDate.get(Calendar.YEAR), firstDate.get(Calendar.MONTH),
                firstDate.get(Calendar.DAY_OF_MONTH));
        return compareResult;
    }
    
    /**
     * Relies on compareDate returning zero for equal days; every same-GMT-day choice above depends
     * on this.
     */
    private boolean isSameDay(Calendar firstDate, Calendar secondDate)
    {

        int compareResult = compareCalendar(firstDate, secondDate);
        return compareResult == 0;
    }

    /**
     * Returns a calendar in the given zone at the given instant, so its day fields follow that
     * zone.
     */
    private Calendar toCalendar(Date date, TimeZone tz)
    {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Looks at every scheduled date of each incomplete, non-planned cardio workout. It skips dates
     * whose day is younger than today and keeps the workout whose date has the youngest day. That
     * date goes into nextCustomCardioWorkoutDate.
     */
    private BaseIntervalWorkout findNextCustomWorkout(Client client) throws DataAccessException
    {
        BaseIntervalWorkout nextCustomWorkout = null;
        List<BaseWorkout> customWorkouts = null;
        
        try
        {
            // A DataAccessException is not caught here; it passes through
            // createWorkoutBubbleBitmap, and buildUpdate shows the empty bubble.
            customWorkouts = workoutListService.getAllWorkouts();
        }
      
        catch (IncompatibleClassChangeError ice) {
            ReportUtil.logHandledException("Can not read custom workouts",ice);
            // An empty list means no custom cardio workout is found.
            customWorkouts = new ArrayList<BaseWorkout>(); 
        }
        
        Date closestCustomWorkout = null;
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar nowDate =  Calendar.getInstance();
        nowDate.setTimeZone(TimeZone.getDefault());
        for (int i = 0; i < customWorkouts.size(); i++)
        {
            Object o = customWorkouts.get(i);

            // make sure it's not a "planned"
            if ((o instanceof BaseIntervalWorkout) && !((BaseIntervalWorkout) o).isPlanned())
            {
                // A workout with several schedule dates is looked at once per date, so it can win
                // through any one of them.
                BaseIntervalWorkout cwCo = (BaseIntervalWorkout)o;

                // if it's scheduled?
                List<Date> schedDates = cwCo.getScheduleDates();
                // A workout with no schedule list or already completed is never a candidate.
                if (schedDates != null && !cwCo.getIsCompleted())
                {
                    // go through each scheduled date
                    for (int j = 0; j < schedDates.size(); j++)
                    {
                        Date d = schedDates.get(j);
                        // Each date gets its own calendar, so comparing one candidate cannot
                        // change another.
                        Date candidateDate = (Date)d.clone();
                        Calendar candidateCal = Calendar.getInstance();
                        candidateCal.setTimeZone(tz);
                        candidateCal.setTime(candidateDate);
                        candidateCal.setTimeZone(tz);
                        
                        if(isFirstDateYoungerThanSecondDate(candidateCal, nowDate))
                        {
                            continue;
                        }
                        // The first date that passes the check becomes the best; later dates
                        // replace it only when their day is strictly younger.
                        if (nextCustomWorkout == null)
                        {
                            closestCustomWorkout = d;
                            nextCustomCardioWorkoutDate = closestCustomWorkout;
                            nextCustomWorkout = cwCo;
                        }
                        else
                        {
                            // check if this one is closer
                        	Calendar bestDate = Calendar.getInstance();
                        	bestDate.setTimeZone(tz);
                        	bestDate.setTime(closestCustomWorkout);
                        	bestDate.setTimeZone(tz);
                        	// The best date is rebuilt as a GMT calendar for each comparison,
                        	// because only the Date is kept.
                        	if (isFirstDateYoungerThanSecondDate(candidateCal, bestDate))
                            {
                                closestCustomWorkout = d;
                                nextCustomCardioWorkoutDate = closestCustomWorkout;
                                nextCustomWorkout = cwCo;
                            }
                        }
                    }
                }
            }
        }

        // now that we have this custom workout
        // see if it is today
        if (nextCustomWorkout != null)
        {
        	Calendar workoutDate = Calendar.getInstance();
            // setTime before setTimeZone still counts the day in GMT, because the instant stays
            // the same and the fields are recomputed.
            workoutDate.setTime(closestCustomWorkout);
        	workoutDate.setTimeZone(tz);
            if(isSameDay(workoutDate, nowDate))
            {
                // Marks the chosen workout when its closest date falls on today's date.
                nextCustomWorkout.setRefCon(1);
            }

            // resort the scheduled dates in this custom workout
            if (nextCustomWorkout.getScheduleDates() != null && nextCustomWorkout.getScheduleDates().size() > 0)
            {
                // The winner's schedule dates are sorted in place before the bubble reads them.
                nextCustomWorkout.sortScheduledDates();
            }
        }

        return nextCustomWorkout;
    }
    
    
    /**
     * Same search as the cardio one, over non-planned SF workouts, writing
     * nextCustomSFWorkoutDate.
     */
    private BaseSfWorkout findNextSFCustomWorkout(Client client) throws DataAccessException
    {
        BaseSfWorkout nextCustomWorkout = null;
        List<BaseWorkout> customWorkouts = null;
        
        try
        {
            // Failure handling matches the cardio search: an incompatible-class error gives an
            // empty list, and DataAccessException is passed on.
            customWorkouts = workoutListService.getAllWorkouts();
        }
        
        catch (IncompatibleClassChangeError ice) {
            ReportUtil.logHandledException("Can not read custom workouts",ice);
            customWorkouts = new ArrayList<BaseWorkout>(); 
        }
        
        Date closestCustomWorkout = null;
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar nowDate =  Calendar.getInstance();
        nowDate.setTimeZone(TimeZone.getDefault());
        for (int i = 0; i < customWorkouts.size(); i++)
        {
            Object o = customWorkouts.get(i);

            // make sure it's not a "planned"
            if ((o instanceof BaseSfWorkout) && !((BaseSfWorkout) o).isPlanned())
            {
                BaseSfWorkout cwo = (BaseSfWorkout)o;

                // if it's scheduled?
                List<Date> schedDates = cwo.getScheduleDates();
                if (schedDates != null && !cwo.getIsCompleted())
                {
                    // go through each scheduled date
                    for (int j = 0; j < schedDates.size(); j++)
                    {
                        Date d = schedDates.get(j);
                        Date candidateDate = (Date)d.clone();
                        Calendar candidateCal = Calendar.getInstance();
                        candidateCal.setTimeZone(tz);
                        candidateCal.setTime(candidateDate);
                        candidateCal.setTimeZone(tz);
                        if(isFirstDateYoungerThanSecondDate(candidateCal, nowDate))
                        {
                            continue;
                        }
                        if (nextCustomWorkout == null)
                        {
                            // The best date is kept as a clone of the list's Date, so changes made
                            // later to that list entry do not move it.
                            closestCustomWorkout = (Date)d.clone();
                            nextCustomSFWorkoutDate = closestCustomWorkout;
                            nextCustomWorkout = cwo;
                        }
                        else
                        {
                            // check if this one is closer
                        	Calendar bestDate = Calendar.getInstance();
                        	bestDate.setTimeZone(tz);
                        	bestDate.setTime(closestCustomWorkout);
                        	bestDate.setTimeZone(tz);
                        	if (isFirstDateYoungerThanSecondDate(candidateCal, bestDate))
                            {
                                closestCustomWorkout = (Date)d.clone();
                                nextCustomSFWorkoutDate = closestCustomWorkout;
                                nextCustomWorkout = cwo;
                            }
                        }
                    }
                }
            }
        }

        // now that we have this custom workout
        // see if it is today
        if (nextCustomWorkout != null)
        {
        	Calendar workoutDate = Calendar.getInstance();
            workoutDate.setTime(closestCustomWorkout);
        	workoutDate.setTimeZone(tz);
            if(isSameDay(workoutDate, nowDate))
            {
                nextCustomWorkout.setRefCon(1);
            }

            // resort the scheduled dates in this custom workout
            if (nextCustomWorkout.getScheduleDates() != null && nextCustomWorkout.getScheduleDates().size() > 0)
            {
                nextCustomWorkout.sortScheduledDates();
            }
        }

        // Null when no incomplete, non-planned SF workout has a date whose day is not younger than
        // today.
        return nextCustomWorkout;
    }
}
